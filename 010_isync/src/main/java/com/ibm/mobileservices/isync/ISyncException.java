package com.ibm.mobileservices.isync;

/**
 * This class defines exceptions for synchronization driver methods.
 */
public class ISyncException extends Exception {

	/**
	 * Constructs a SyncException object.
	 */
	public ISyncException() {
		super();
	}
	
	/**
	 * Constructs a SyncException object with the specified error code.
	 * 
	 * @param	errCode The error code associated with this exception.
	 */
	public ISyncException(int errCode) {
		super();
		this.errCode = errCode;
	}
	
	/**
	 * Constructs a SyncException object with a detailed message and a
	 * specified error code.
	 * 
	 * @param	errCode The error code associated with this exception.
	 * @param	detailMsg The exception's detail message.
	 */
	public ISyncException(int errCode, String detailMsg) {
		super(detailMsg);
		this.errCode = errCode;
	}
	
	/**
	 * Constructs a SyncException object with a detailed message.
	 * 
	 * @param	detailMsg The exception's detail message.
	 */
	public ISyncException(String detailMsg) {
		super(detailMsg);
	}

	/**
	 * Constructs a SyncException object with a nested throwable cause and an
	 * error code.
	 * 
	 * @param	cause The throwable causing this exception.
	 * @param	errCode The error code associated with this exception.
	 */
	public ISyncException(Throwable cause, int errCode) {
		// super() is given neither message nor cause, so getMessage() returns null and the cause
		// lives only in this class's own field.
		super();
		this.errCode = errCode;
		this.cause = cause;
	}

	/**
	 * Returns the throwable causing this exception.
	 * 
	 * @return	The nested cause, or null if there is none.
	 */
	public Throwable getCause() {
		// Overrides Throwable.getCause with the private field, so a cause set through initCause is
		// never returned. The field is non-null only after the (Throwable, int) constructor.
		return cause;
	}
	
	/**
	 * Returns the error code associated with the exception.
	 * 
	 * @return	An integer error code.
	 */
	public int getCode() {
		// Stays 0 when a constructor without errCode was used. No ISync.EXC_* value is 0, so 0
		// means no code was given.
		return errCode;
	}

	/**
	 * The error code.
	 */
	private int errCode;

	/**
	 * The throwable causing this exception.
	 */
	private Throwable cause;

		
}
