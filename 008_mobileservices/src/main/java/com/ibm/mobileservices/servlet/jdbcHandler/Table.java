package com.ibm.mobileservices.servlet.jdbcHandler;

/**
 * A source table of a subscription and, once built, its schema as sent to the client.
 */
public class Table {

    final String schema;
    final String table;
    byte[] binarySchema;

    public Table(String schema, String table) {
        this.schema = schema;
        this.table = table;
    }
}
