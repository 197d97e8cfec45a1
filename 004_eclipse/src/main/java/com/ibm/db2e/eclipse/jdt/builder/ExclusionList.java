/*
 * Holds a fixed set of forbidden calls, each identified by method name, declaring type name and
 * argument type names, indexed by method name into sets. initialize fills the table when the list
 * is constructed. isMatch then narrows the search by name and tests the matching set with a
 * reusable probe, whose equality and hash come from one concatenated key string.
 */
package com.ibm.db2e.eclipse.jdt.builder;

import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The ExclusionList defines the list of Java method calls that are not permitted
 * in a database procedure.  
 * 
 */
public class ExclusionList {

	public static final String[] EMPTY_ARGS = new String[0];
	
	/**
	 * Maps a bare method name such as "exit" to the set of ExcludedMethod entries that share that
	 * name.
	 */
	private Map byMethodName = new HashMap();
	/**
	 * This probe is overwritten on every isMatch call, so lookups create no new entry object.
	 */
	private ExcludedMethod searchObject = new ExcludedMethod("", "", new String[0]);
	
	ExclusionList() {
		this.initialize();
	}
	
	private void initialize() {
		ExcludedMethod getProps = new ExcludedMethod("cancel", "java.sql.Statement", EMPTY_ARGS);
		
		this.addExcludedMethod(getProps);
		
		ExcludedMethod systemExit = new ExcludedMethod("exit", System.class.getName(),
												  new String[] {"int"});
		this.addExcludedMethod(systemExit);
		
		ExcludedMethod arrayAsList = new ExcludedMethod("asList", Arrays.class.getName(),
											  new String[] {"java.lang.Object[]"});
		this.addExcludedMethod(arrayAsList);
		
		ExcludedMethod arrayBinSearch = new ExcludedMethod("binarySearch", Arrays.class.getName(),
											  new String[] {"byte[]", "byte"});
		this.addExcludedMethod(arrayBinSearch);
		
		ExcludedMethod systemOutPrintln = new ExcludedMethod("println", PrintStream.class.getName(),
											  new String[] {"java.lang.String"});
		this.addExcludedMethod(systemOutPrintln);
		
		
	}

	/**
	 * Entries that share a method name, such as several "println" overloads, go into one set. An
	 * equal entry added twice is kept only once.
	 */
	private synchronized void addExcludedMethod(ExcludedMethod excludeMethod) {
		Set keySet = (Set) byMethodName.get(excludeMethod.methodName);
		if (keySet == null) {
			keySet = new HashSet();
			byMethodName.put(excludeMethod.methodName, keySet);
		}
		keySet.add(excludeMethod);
	}

	public boolean isMethodNameMatch(String qualifiedName) {
		// Returns true only when the argument equals a stored bare method name, for example
		// "exit".
		return (byMethodName.get(qualifiedName) != null) ? true : false;
	}

	/**
	 * Checks whether a method with the given name, declaring type and argument
	 * types is contained in the exclusion list.
	 */
	public boolean isMatch(String methodName, String type, String[] args) {
		Set keySet = (Set) byMethodName.get(methodName);
		// An unknown name returns false without touching the probe.
		if (keySet == null) {
			return false;
		}
		searchObject.methodName = methodName;
		searchObject.typeName = type;
		searchObject.args = args;
		// Matches only when the type, the name and every argument type string are equal, so a call
		// with {"long"} ("java.lang.System.exitlong") does not match exit(int).
		return keySet.contains(searchObject);
	}

	private class ExcludedMethod {
		String methodName;
		String typeName;
		String[] args;
		
		ExcludedMethod(String methodName,
					   String typeName,
					   String[] args) {
			this.methodName = methodName;
			this.typeName = typeName;
			this.args = args;
		}

		public boolean equals(Object o) {
			if (o == null) {
				return false; 
			}
			// Only another ExcludedMethod can be equal to this one.
			if (! (o.getClass().equals(this.getClass()))) {
				return false;
			}
			ExcludedMethod other = (ExcludedMethod) o;
			if (this.uniqueString().equals(other.uniqueString())) {
				return true;
			} 
			return false;
		}

		public int hashCode() {
			// The hash is derived from the same key as equals, so equal entries hash alike in the
			// set.
			return this.uniqueString().hashCode();
		}
		
		private String uniqueString() {
			// The key joins type and name with a dot and appends the argument types with no
			// separator, so exit on java.lang.System with {"int"} gives
			// "java.lang.System.exitint". A null argument entry is appended as the text "null".
			StringBuffer unique = new StringBuffer(typeName + "." + methodName);
			for (int i = 0; i < args.length; i++) {
				String arg = args[i];
				unique.append(arg);
			}
			return unique.toString();
		}
		
	}
}
