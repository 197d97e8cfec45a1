package com.ibm.wizard.platform.os2;

import com.installshield.util.LibraryLoader;
import com.installshield.wizard.service.ServiceBuilderSupport;
import com.installshield.wizard.service.WizardServices;

import java.io.IOException;
import java.net.URL;

/**
 * Constants and utility methods specific to the OS/2 platform.
 *
 */
public class OS2Utils {
	
	private static final String copyright = "(C) Copyright IBM Corporation 2000.";

	public static final String JVM_VERIFY_CLASS_NAME = "Verify.jar";
	public static final String LAUNCHER_NAME = "LauncherMain.exe";

	/**
	 * Loads the JNI DLL from the given codebase.  This method should not
	 * stop the process if it fails.
	 */
	public static void loadDLL(URL codebase, String libraryName) {
		// Exceptions are only printed, so the caller carries on without the native library.
		try {
			LibraryLoader.loadLibrary(codebase, libraryName);
		} catch (Exception e) {
			System.out.println("Unable to load JNI dll os2ppk.dll");
			e.printStackTrace();
		}
	}

	/**
	 * Returns the resource name of the OS/2 JNI DLL.
	 */
	public static String getJNIDLLResourceName() {
		// Yields "os2ppk/os2ppk.dll", the name addNativeSupportToArchive stores the DLL under.
		return new StringBuffer().append(getOS2PPKSubdir()).append(getJNIDLLName()).toString();
	}

	/**
	 * Returns the OS/2 platform launcher native executable resource name.
	 */
	public static String getPlatformLauncherResource() {
		// Yields "os2ppk/LauncherMain.exe". addNativeSupportToArchive does not archive this file.
		return new StringBuffer().append(getOS2PPKSubdir()).append(OS2Utils.LAUNCHER_NAME).toString();
	}

	/**
	 * Returns the resource name of the verification jar.
	 */
	public static String getVerifyClassResource() {
		// Yields "os2ppk/Verify.jar", matching the name used when archiving it.
		return new StringBuffer().append(getOS2PPKSubdir()).append(OS2Utils.JVM_VERIFY_CLASS_NAME).toString();
	}

	/**
	 * Returns the pathless name of the OS/2 JNI DLL.
	 */
	public static String getJNIDLLName() {
		return "os2ppk.dll";
	}
	
	/**
	 * Returns the subdirectory for OS/2 native assets.
	 */
	public static String getOS2PPKSubdir() {
		// Keep the trailing slash, because callers append file names directly.
		return "os2ppk/";
	}
	
	/**
	 * Add the OS/2 JNI DLL and the verification jar to the installation archive.
	 */
	public static void addNativeSupportToArchive(ServiceBuilderSupport support, WizardServices services) throws IOException {
    
	    // Each file is fetched and stored under the same "os2ppk/" path. An IOException ends the
	    // loop with earlier entries already added.
	    String[] nativeSupportResources = { getJNIDLLName(), JVM_VERIFY_CLASS_NAME };

		for (int i = 0; i < nativeSupportResources.length; i++) {
			String resource = new StringBuffer().append(getOS2PPKSubdir()).append(nativeSupportResources[i]).toString();
			support.putResource(services.getResource(resource), resource);
		}
	}

	/**
	 * Add required helper classes.
	 */
	public static void addHelperClassesToArchive(ServiceBuilderSupport support) throws IOException {

		support.putClass("com.ibm.wizard.platform.os2.OS2Utils");

		support.putClass("com.ibm.wizard.platform.os2.OS2Resources");
	}


	/**
	 * Add locale specific resources for each locale included.
	 */
	public static void addLocaleBundlesToArchive(ServiceBuilderSupport support) throws IOException {
		// Uses the same base name as NAME in the bundles, and archives only the selected locales.
		support.putResourceBundles("com.ibm.wizard.platform.os2.OS2Resources", support.getSelectedLocales());
	}
	
}
