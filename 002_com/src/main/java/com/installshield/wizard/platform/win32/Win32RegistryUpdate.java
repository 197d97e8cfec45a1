/*
 * Carries a registry file from build to install and undoes its effects at uninstall. build packs
 * the named file as a resource under a folder tied to the bean id and requires the registry
 * service. install runs only on Windows: it reads that resource back through
 * Win32RegistryProcessor and keeps the resulting operations in operationList. uninstall walks that
 * list backwards through the same service, so it can only undo what install recorded or what
 * setOperationList supplied.
 */
package com.installshield.wizard.platform.win32;

import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBuilderSupport;
import com.installshield.product.ProductException;
import com.installshield.util.FileUtils;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.wizard.platform.win32.registry.Win32RegistryOperation;
import com.installshield.wizard.service.ServiceException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Vector;

public class Win32RegistryUpdate extends ProductAction {
	private String registryFile = null;
	private Win32RegistryOperation[] operationList = null;
	private final static String REGISTRY_ARCHIVE_DIR = "win32reg/";


	public void build(ProductBuilderSupport support) {
		// A null result ends the build quietly, while a blank or non-file name falls through to
		// the error logged below.
		registryFile = resolveString(registryFile, "registryFile", support);
		if (registryFile == null)
			return;
		
		boolean fileExists = false;
		if (registryFile != null)
		{
			if (registryFile.trim().length() > 0) {
				File regFile = new File(registryFile);
				if(regFile.isFile()) {
					try {
						fileExists = true;
						support.putPackage("com.installshield.wizard.platform.win32.registry");
						// The resource path must equal the one install reads back, so both take it
						// from getWin32RegResourceDir plus the file's name.
						support.putResource(registryFile, getWin32RegResourceDir() + FileUtils.getName(registryFile));
						support.putRequiredService("win32RegistryService");
					}
					catch (IOException e) {
						// fileExists is already true here, so a failed put is logged only once,
						// not also as a missing file.
						support.logEvent(this, "err", e);
					}
				}
			} 
		}

		if (! fileExists) {
			support.logEvent(this, "err", 
							 LocalizedStringResolver.resolve(
							 "com.installshield.wizard.platform.win32.i18n.Win32Resources", 
							 "Win32RegistryUpdate.registryFileDoesNotExist", 
							 new String[]{registryFile}));
			return; 
		}
	}

	public Win32RegistryOperation[] getOperationList() {
		return(operationList);
	}
	public String getRegistryFile() {
		return(registryFile);
	}
	private String getWin32RegResourceDir() {
		// For example, bean id "reg1" gives "win32reg/reg1/"; the slash check keeps exactly one
		// separator before the file name.
		String dir = REGISTRY_ARCHIVE_DIR + getBeanId();
		if ((!dir.endsWith("\\")) && (!dir.endsWith("/"))) {
			dir += '/';
		}
		return dir;
	}

	public void install(ProductActionSupport support) throws ProductException {
	    // On other systems nothing happens and operationList keeps its value, so a later uninstall
	    // has nothing new to undo.
	    if (System.getProperty("os.name").startsWith("Windows")) {
			try {			
				URL registryUrl = getResource(getWin32RegResourceDir() + FileUtils.getName(registryFile));
				InputStream inputStream = registryUrl.openStream();
				Win32RegistryService rs = 	(Win32RegistryService)getService("win32RegistryService");	
				Win32RegistryProcessor regProcessor = new Win32RegistryProcessor(inputStream, 
				getServices(), rs);
				try {
					Vector vector = regProcessor.process();
					operationList = new Win32RegistryOperation[vector.size()];
					vector.copyInto(operationList);
				}
				catch (Win32RegistryException e) {
					logEvent(e, "err", 
							 LocalizedStringResolver.resolve(
							 "com.installshield.wizard.platform.win32.i18n.Win32Resources", 
							 "Win32RegistryUpdate.errorProcessingFile", 
							 new String[]{registryUrl.getFile()}));
					 
					throw new ProductException(601, e.getMessage());
				}
		    }
			catch (Exception e) {
		    	logEvent(this, "err", e);
				throw new ProductException(601, e.getMessage());
		    }
	    }
	}
	public void setOperationList(Win32RegistryOperation[] operationList) {
		this.operationList = operationList;
	}
	public void setRegistryFile(String registryFile) {
		this.registryFile = registryFile;
	}

	public void uninstall(ProductActionSupport support) throws ProductException {
		try {
			if (System.getProperty("os.name").startsWith("Windows")) {
				Win32RegistryService rs = (Win32RegistryService)getService("win32RegistryService");		 
				if (operationList != null && operationList.length > 0) {
					// Undoes the last operation first; a failure on one is logged and the rest are
					// still tried.
					for(int i = operationList.length -1; i >= 0; i--){
						Win32RegistryOperation operation = operationList[i];
						try {
							operation.unInstall(rs);
						}
						catch (Win32RegistryException e) {
							logEvent(this, "err", e);
						}
						catch (ServiceException e) {
							logEvent(this, "err", e);
						}
					}
	           }
	       }
	    }
	    catch (ServiceException e) { logEvent(this, "err", e); }
    }
}
