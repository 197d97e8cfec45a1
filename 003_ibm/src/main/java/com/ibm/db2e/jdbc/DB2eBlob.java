/*
 * Holds a byte array as a read-only java.sql.Blob. Its length is fixed at construction, getBytes
 * copies out a clamped 1-based range, and getBinaryStream streams the whole array. Every other
 * Blob member throws DB2eUnsupportedOperationException.
 */
package com.ibm.db2e.jdbc;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class DB2eBlob extends DB2eBase implements java.sql.Blob
{

	byte[] value;
	long length;
	ByteArrayInputStream baInputStream;

	/**
	 * Keeps the caller's array itself, not a copy; a null array throws NullPointerException when
	 * its length is read.
	 */
	DB2eBlob(byte[] b)  throws java.sql.SQLException
	{
		value = b;
		length = value.length;
		baInputStream = null;
	}

	public InputStream getBinaryStream() 
	{			
		// Every call returns a new stream, so each reader gets the whole blob.
		baInputStream = new ByteArrayInputStream(value);
		
		 return baInputStream;
	}

	public byte[] getBytes (long pos, int length) throws java.sql.SQLException
	{
		// pos is 1-based and must lie in 1..length, or SQLState 22011 is thrown. A range that runs
		// past the end is clamped: for length 10, pos 8 and length 5, 8+5-1=12 exceeds 10, so 3
		// bytes are copied from index 7.
		if( pos >0 && pos <= this.length )
		{
			if( (pos+length-1) > this.length)
				length = (int)(this.length-pos + 1);
			
			byte[] retVal = new byte[length];					

			System.arraycopy(value, (int)pos-1, retVal,0,length);
			
			return retVal;
		}
		else
			throw new java.sql.SQLException(null, "22011");
	}

	public long length() 
	{
		return length;
	}

	public long position (java.sql.Blob pattern, long start)
	{
		throw new DB2eUnsupportedOperationException() ;
	}

	public long position (byte[] pattern, long start)
	{
		throw new DB2eUnsupportedOperationException() ;

	}

	// Members of later JDBC versions

	public int setBytes(long arg0, byte[] arg1)
	{
		throw new DB2eUnsupportedOperationException();
	}

	public int setBytes(long arg0, byte[] arg1, int arg2, int arg3)
	{
		throw new DB2eUnsupportedOperationException();
	}

	public java.io.InputStream getBinaryStream(long arg0, long arg1)
	{
		throw new DB2eUnsupportedOperationException();
	}

	public java.io.OutputStream setBinaryStream(long arg0)
	{
		throw new DB2eUnsupportedOperationException();
	}

	public void free()
	{
		throw new DB2eUnsupportedOperationException();
	}

	public void truncate(long arg0)
	{
		throw new DB2eUnsupportedOperationException();
	}
}
