/*
 * Records a source line number; position gives the bare number, while toString prefixes it with
 * "line".
 */
package com.ibm.db2e.jsp.compiler;

class Marker {

	int line = 0;

	public Marker() {
	}

	public Marker(int line) {
		this.line = line;
	}

	public String position() {
		return Integer.toString(line);
	}

	public String toString() {
		return "line"+line;
	}

}
