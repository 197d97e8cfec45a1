package com.ibm.db2e.jdbc;

import java.sql.DriverManager;
import java.sql.SQLException;

class DB2eUtil  {

private static String javaVersion;
private static boolean jdbc20;

/**
 * Serializes the DB2eDataSource settings and connection set-up.
 */
static Object lock = new Object();

static void printSQLMsg(SQLException e) 
{
	DriverManager.println("[SQLException] SQLState: "+e.getSQLState()+", Message: "+e.getMessage()+", Vendor: "+e.getErrorCode());
}

/**
 * DB2eDriver.acceptsURL's rule, through the registered driver; null is not accepted.
 */
static boolean acceptsURL(String url) throws SQLException
{
   return url != null && DB2eDriver.driver.acceptsURL(url);
}

/**
 * Initialises DB2eDriver, whose static block registers the driver.
 */
static void initJDBCDriver()
{
   try
   {
      Class.forName(DB2eDriver.class.getName());
   }
   catch (ClassNotFoundException e)
   {
      throw new NoClassDefFoundError(e.getMessage());
   }
}

/**
 * Java 1.0.x and 1.1.x, or a missing java.version property, count as below JDBC 2.0. Every other
 * version string counts as 2.0 or higher; adjust relies on this to choose BLOB over LONGVARBINARY.
 */
static boolean isJDBCVersion20OrHigher()
{
   if (javaVersion == null)
   {
      String property =  System.getProperty("java.version");
      if (property == null)
      {
         jdbc20 = false;
      }
      else
      {
         if (property.startsWith("1.0.") || property.startsWith("1.1."))
            jdbc20 = false;
         else
            jdbc20 = true;   
      }
   }
   return jdbc20;
}

}   // end Class
