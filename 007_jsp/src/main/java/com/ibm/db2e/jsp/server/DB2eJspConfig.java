/*
 * Holds the settings handed to each page: a page name, init parameters, two further tables, and a
 * flag that the shown code only sets to false.
 */
package com.ibm.db2e.jsp.server;

import java.util.Hashtable;

public class DB2eJspConfig {

    public String           jspName;
    public Hashtable        initParams;
    public Hashtable        otherParams;
    public Hashtable        servletMappings;
    public boolean          initialized;

    /**
     * Dumps the fields to standard output for inspection and checks nothing.
     */
    public void checkInit() {

        System.out.println("jspName : "+jspName);
        System.out.println("initParams :\n"+initParams);
        System.out.println("otherParams :\n"+otherParams);
        System.out.println("servletMappings :\n"+servletMappings);

    }

    /**
     * Returns null for an unknown name; a non-String value in the table makes the cast throw
     * ClassCastException.
     */
    public String getInitParameter(String name) {
        return (String) initParams.get(name);
    }

    public void init() {
    }

    public void setJspName(String path) {
        jspName = path;
    }

    public DB2eJspConfig() {
       initParams = new Hashtable();
       otherParams = new Hashtable();
       servletMappings = new Hashtable();
       initialized = false;
    }

}
