// Stand-in for the connection spec of the data-access bean library com.ibm.db.beans, which no
// registry serves: only the members the sample page calls. It holds what DBSelect needs to load
// a JDBC driver and connect.
package com.ibm.db.beans;

public class DBConnectionSpec {

    private String username;
    private String password;
    private String driverName;
    private String url;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Loads the driver class, which registers itself with DriverManager, and connects to the url.
     * A null username or password is left out of the connection properties.
     */
    java.sql.Connection connect() throws Exception {
        Class.forName(driverName);
        return java.sql.DriverManager.getConnection(url, username, password);
    }
}
