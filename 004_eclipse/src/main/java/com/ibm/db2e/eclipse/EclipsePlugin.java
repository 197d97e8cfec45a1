/*
 * Acts as the plug-in's single shared instance. The constructor records the instance, loads an
 * optional message bundle and registers two Java classpath variables. The static helpers then
 * reach that instance through getDefault for strings, the plug-in id and logging. earlyStartup
 * hands control to the code-assist support when the workbench starts. The instance must exist
 * before any static helper is called, because each one goes through getDefault.
 */
package com.ibm.db2e.eclipse;

import com.ibm.db2e.eclipse.jdt.codeassist.DB2eCodeAssistPlugin;
import com.ibm.db2e.eclipse.jdt.codeassist.DB2eSupport;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.core.boot.BootLoader;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPluginDescriptor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class EclipsePlugin extends AbstractUIPlugin implements IStartup {

	private static EclipsePlugin plugin;
	private ResourceBundle resourceBundle;

	public EclipsePlugin(IPluginDescriptor descriptor) {
		super(descriptor);
		// This assignment must come before createDB2eClasspathVar, which reads the install URL
		// through getDefault; without it that call would find no instance.
		plugin = this;
		try {
			resourceBundle = ResourceBundle.getBundle("com.ibm.db2e.eclipse.EclipsePluginResources");
		} catch (MissingResourceException x) {
			// A null bundle makes getResourceString return each key unchanged.
			resourceBundle = null;
		}
		
		createDB2eClasspathVar();
	}

	public static EclipsePlugin getDefault() {
		return plugin;
	}

	public static IWorkspace getWorkspace() {
		return ResourcesPlugin.getWorkspace();
	}

	public static String getResourceString(String key) {
	 ResourceBundle bundle = getDefault().getResourceBundle();
	 try {
		 // With no bundle, or with a key missing from it, the key itself comes back, so "a.b"
		 // yields "a.b".
		 return (bundle != null) ? bundle.getString(key) : key;
	 } catch (MissingResourceException e) {
		 return key;
	 }
	}

	public ResourceBundle getResourceBundle() {
	 return resourceBundle;
	}
	
	public void earlyStartup() {
		new DB2eSupport();
		new DB2eCodeAssistPlugin().earlyStartup();
	}

	public static void createDB2eClasspathVar(){
		
		String DB2E_PLUGIN_PATH = "DB2E_PLUGIN_PATH";
		String DB2E_WSDD_PATH = "DB2E_WSDD_PATH";
		
		String pluginPath = "";
		String wsddPath = "";
		
		try {
			// This is the path of this plug-in's resolved install location, and it becomes
			// DB2E_PLUGIN_PATH.
			pluginPath = Platform.resolve((((Plugin)EclipsePlugin.getDefault()).getDescriptor()).getInstallURL()).getPath().toString();
			
			String eclipsePath = (BootLoader.getInstallURL()).getPath().toString();
			// Everything before the first "eclipse" in the platform install path is kept, so
			// "/opt/tools/eclipse/" gives a WSDD path of "/opt/tools/wsdd5.0/eclipse/". If
			// "eclipse" is absent, indexOf gives -1, substring throws, and the catch returns
			// before either variable is set.
			int installLoc = eclipsePath.indexOf("eclipse");
			wsddPath = new StringBuffer()
				.append(eclipsePath.substring(0,installLoc))
				.append("wsdd5.0/eclipse/")
				.toString();
				
		} catch (Exception e) {e.printStackTrace();return;}
		
		try {
			// Both variables are set only when both paths were computed. A JavaModelException on
			// the first one skips the second.
			JavaCore.setClasspathVariable(DB2E_PLUGIN_PATH, new Path(pluginPath), null);
			
			JavaCore.setClasspathVariable(DB2E_WSDD_PATH,   new Path(wsddPath), null);
		}
		catch (JavaModelException jme) { jme.printStackTrace(); }
	
	}
	
	
	
	
	/**
	 * Returns the string identifying this plugin.
	 */
	public static String getPluginId()
	{
		// This is the unique identifier from this plug-in's descriptor, used as the plug-in field
		// of every status that the log helpers build.
		return (((Plugin)EclipsePlugin.getDefault()).getDescriptor()).getUniqueIdentifier();
	}

	/**
	 * Logs the specified status with this plug-in's log.
	 * 
	 * @param status status to log
	 */		
	public static void log(IStatus status)
	{
		((Plugin)EclipsePlugin.getDefault()).getLog().log(status);
		
	}

	/**
	 * Logs the specified string.
	 */		
	public static void log(String message)
	{
		// Plain messages are logged at ERROR severity, with ERROR as the status code and no
		// exception attached.
		log(new Status(IStatus.ERROR, getPluginId(), IStatus.ERROR, message, null));
	}

	/**
	 * Logs the specified exception
	 */		
	public static void log(Throwable e)
	{
		log(new Status(IStatus.ERROR, getPluginId(), IStatus.ERROR, "Internal Error", e));
	}



	/**
	 * Returns an image descriptor for the given path relative to this plugin's install location.
	 *
     * @param name the image path relative to the install location
	 * @return the image descriptor, or the missing image descriptor if the URL is malformed
	 */
	public ImageDescriptor getImageDescriptor(String name) {
     try
     {
        URL baseURL= this.getDescriptor().getInstallURL();
        // The name is resolved relative to the install URL, so "icons/a.gif" under an install URL
        // ending in "/" points at that folder's icons/a.gif.
        URL url= new URL(baseURL ,name);
        return ImageDescriptor.createFromURL(url);
     }
     catch (MalformedURLException e)
     {
        return ImageDescriptor.getMissingImageDescriptor();
     }
	}

	
}
