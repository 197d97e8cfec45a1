/*
 * Holds what JDBCHandler keeps for one request: the device type, the pooled connection, the
 * current upload statement, the transaction to end and the format of row strings.
 */
package com.ibm.mobileservices.servlet.jdbcHandler;

import java.sql.PreparedStatement;

/**
 * JDBCHandler's state for one request. transactionState: 0 nothing to end, 1 commit, 2 roll back.
 */
public class JDBCHandlerStateObj {

    private int deviceName;
    private JDBCConnPStmts connectionCache;
    private JDBCQuery uploadQuery;
    private PreparedStatement preparedStmt;
    /**
     * Defaults to 0, nothing to end.
     */
    private byte transactionState;
    /**
     * Starts at 0 and then follows setDeviceName until setDataFormat changes it.
     */
    private int dataFormat;

    public int getDeviceName() {
        return deviceName;
    }

    /** Also the data format of row strings, until an 0xEF record sets another. */
    public void setDeviceName(int deviceName) {
        // Setting the device name overwrites dataFormat, so setDataFormat must come after it or
        // its value is lost.
        this.deviceName = deviceName;
        this.dataFormat = deviceName;
    }

    public JDBCConnPStmts getConnectionCache() {
        return connectionCache;
    }

    public void setConnectionCache(JDBCConnPStmts connectionCache) {
        this.connectionCache = connectionCache;
    }

    public JDBCQuery getUploadQuery() {
        return uploadQuery;
    }

    public void setUploadQuery(JDBCQuery uploadQuery) {
        this.uploadQuery = uploadQuery;
    }

    public PreparedStatement getPreparedStmt() {
        return preparedStmt;
    }

    public void setPreparedStmt(PreparedStatement preparedStmt) {
        this.preparedStmt = preparedStmt;
    }

    public byte getTransactionState() {
        return transactionState;
    }

    public void setTransactionState(byte transactionState) {
        this.transactionState = transactionState;
    }

    public int getDataFormat() {
        return dataFormat;
    }

    public void setDataFormat(int dataFormat) {
        this.dataFormat = dataFormat;
    }
}
