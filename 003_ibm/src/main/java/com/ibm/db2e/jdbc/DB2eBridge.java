/*
 * Connects a Java database layer to the DB2e CLI libraries on PalmOS by calling into native shared
 * libraries through OSBase.trap. The static initializer must finish first: it loads the compiler
 * and runtime libraries, links them to each other and stores the compiler reference that every
 * wrapper call then uses. Most wrappers copy Java arguments into native memory (CharPtr, Int16Ptr,
 * Int32Ptr, Int8Ptr), make the trap, read results back from those buffers and dispose them in a
 * finally block. Typed getters turn a nonzero return into an Exception and a reported length of -1
 * into SQL NULL. Parameter binders keep their native buffers alive by storing raw pointers in
 * caller-owned arrays, which SQLClear later frees.
 */
package com.ibm.db2e.jdbc;

import com.ibm.oti.palmos.CharPtr;
import com.ibm.oti.palmos.Int16Ptr;
import com.ibm.oti.palmos.Int32Ptr;
import com.ibm.oti.palmos.Int8Ptr;
import com.ibm.oti.palmos.MemPtr;
import com.ibm.oti.palmos.OS;
import com.ibm.oti.palmos.OSBase;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

/**
 * Only static methods plus two inner result classes; an instance is created just so the non-static
 * inner classes SQLColInfo and SQLDiagRec can be built.
 */
public class DB2eBridge {

	public static final long INT = 0x100000000L; 	// That is 0100000000
	public static final long SHORT = 0x200000000L; 	// That is 0200000000
	public static final long BYTE = 0x300000000L; 	// That is 0300000000
	
	static final int trapSQLAllocHandle = 0xA80C;
	static final int trapSQLConnect = 0xA811;
	static final int trapSQLDisconnect = 0xA813;
	static final int trapSQLExecDirect = 0xA815;
	static final int trapSQLExecute = 0xA816;
	static final int trapSQLFetch = 0xA817;
	static final int trapSQLGetData = 0xA81D;
	static final int trapSQLFreeHandle = 0xA825;
	static final int trapSQLRowCount = 0xA820;
	static final int trapSQLNumResultCols = 0xA81E;
	static final int trapSQLBindParameter = 0xA80E;
	static final int trapSQLGetDiagRec = 0xA826;
	static final int trapSQLFreeStmt = 0xA81A;
	static final int trapSQLDescribeCol = 0xA812;
	static final int trapSQLPrepare = 0xA81F;
	static final int trapSQLEndTran = 0xA824;
	static final int trapSQLSetConnectAttr = 0xA808;
	static final int trapSQLGetStmtAttr = 0xA83A;
	static final int trapSQLSetStmtAttr = 0xA82D;
	static final int trapSQLFetchScroll = 0xA82E;
	static final int trapSQLPrimaryKeys = 0xA82F;
	static final int trapSQLForeignKeys = 0xA830;
	static final int trapSQLGetInfo = 0xA831;
	static final int trapSQLGetConnectAttr = 0xA83B;
	
	static final long paramSI = 0x900000000L;
	static final long paramSSI = 0x2900000000L;
	static final long paramSII = 0x2500000000L;
	static final long paramSIS = 0x2600000000L;
	static final long paramSSII = 0xA500000000L;
	static final long paramSIII = 0x9500000000L;
	static final long paramSISI = 0x9900000000L;
	static final long paramSSIS = 0xA600000000L;
	static final long paramSIIII = 0x25500000000L;
	static final long paramSIIIII = 0x95500000000L;
	static final long paramSISISI = 0x99900000000L;
	static final long paramSISSIII = 0x269500000000L;
	static final long paramSIISISIS = 0x966600000000L;
	static final long paramSSISIIISI = 0x2995900000000L;
	static final long paramSISISIIIII = 0x9995500000000L;
	static final long paramSIISSSISIII = 0x25A99500000000L;
	static final long paramSISSSSISIII = 0x26A99500000000L;
	static final long paramSIISISISISISIS = 0x966666600000000L;
	
	/**
	 * Library reference of the loaded compiler library; every trap wrapper below passes it as the
	 * target library, so it must be set by the static initializer before any call.
	 */
	private static int CMP_LIB_REF=0;
	/**
	 * Library reference of the runtime library; in the code shown it is used only inside the
	 * static initializer, to link the two libraries.
	 */
	private static int RUN_LIB_REF=0;
	
	static { 
	
		MemPtr libdbe=null; //
		MemPtr libdbr=null; //
		Int16Ptr valueptr=null; //
		Int32Ptr valueptr2=null; // 
		
		Int16Ptr valueptr3=null; //
		Int32Ptr valueptr4=null; //
			
		// Any library already present is found by name and removed first, so the loads below
		// produce fresh references; a failed load throws an Error, which leaves this class
		// unusable for the rest of the program.
		try {
			libdbe  = new CharPtr("DB2eCmp");
			libdbr  = new CharPtr("DB2eRTime");
			
			valueptr = new Int16Ptr();
			valueptr2 = new Int32Ptr();
			
			valueptr3 = new Int16Ptr();
			valueptr4 = new Int32Ptr();
			
			//Look for & unload the Compiler ...
			if( OS.SysLibFind((CharPtr) libdbe ,valueptr ) == 0 )
			    OS.SysLibRemove( valueptr.getShortAt( 0 ) );
			
			//	Look for & unload the Runtimes ...
			if( OS.SysLibFind((CharPtr)libdbr, valueptr3) == 0 )
			    OS.SysLibRemove( valueptr3.getShortAt( 0) );

			// Load the DB2e compiler and get it's ref
			
			if( OS.SysLibLoad( 0x436F6D70, 0x44423265, valueptr ) != 0 ) 
				throw new Error( "Unable to load DB2eCompiler");
			
			// The 16-bit reference is read back from the out parameter and also copied into a
			// 32-bit cell, because that cell's pointer is what gets handed to the runtime library
			// in the linking trap.
			CMP_LIB_REF = valueptr.getShortAt( 0 );
			valueptr2.setLongAt( 0, CMP_LIB_REF );
			
			
			// Load the RunTime and get it's ref 
			
			if( OS.SysLibLoad( 0x6C696272, 0x44423265, valueptr3 ) != 0 )
			  throw new Error("Unable to load DB2eRuntime");

			// Same as for the compiler: the runtime reference is kept and copied into a 32-bit
			// cell whose pointer is passed to the compiler library.
			RUN_LIB_REF = valueptr3.getShortAt( 0 );
			valueptr4.setLongAt( 0, RUN_LIB_REF );

			
			//Set the runtime-refint  in the compiler  ..
			
			OSBase.trap( CMP_LIB_REF, valueptr4.pointer, 0x98000A801L );
			
		
			// Set the compiler-refint  in the runtime ..

			OSBase.trap( RUN_LIB_REF,  valueptr2.pointer, 0x98000A801L );
			
			
		} finally {
		
			// Every native buffer is disposed of whether loading succeeded or threw; the null
			// checks cover a failure partway through the allocations.
			if (libdbe!=null) 
			    libdbe.dispose();
			
			if (libdbr!=null)
			    libdbr.dispose();
		
			if (valueptr!=null)
	    		valueptr.dispose();
		
			if (valueptr2!=null)
	   		 	valueptr2.dispose();
			
			if (valueptr3!=null)
				valueptr3.dispose();
	
			if (valueptr4!=null)
	    		valueptr4.dispose();
		}
		
		
	}
	
	/**
	 * Allocates a handle of the given type under InHandle and returns the new handle read from the
	 * out cell; a nonzero trap result becomes an Exception with no message.
	 */
	public static int SQLAllocHandle(int HandleType, int InHandle) throws Exception {
	    Int32Ptr OutHandle=null; 
	    int outh;
	    try {
	    	OutHandle= new Int32Ptr();
	    	
	    	// For handle type 1 (the environment type in the CLI numbering) the caller's input
	    	// handle is ignored and 200 is passed instead.
	    	if (HandleType==1) InHandle=200; 
	    	
	    	if (OSBase.trap(CMP_LIB_REF, HandleType, InHandle, OutHandle.pointer, 0xA58000A80CL)==0) {
	    			outh=OutHandle.getLongAt(0);
	    	} else {
	    		throw new Exception();
	    	}
	    } finally {
	    	if (OutHandle!=null) OutHandle.dispose();
	    }
	    
	    return outh;
	}
	 
	/**
	 * Copies the database name, user id and password into native strings, passes each with a -3
	 * length marker, and returns the trap result directly without checking it.
	 */
	public static int SQLConnect(int connHandle, String dBase, String uid, String pwd) {
		
		MemPtr ph1Database=null;
		MemPtr ph2UserId=null;
		MemPtr ph3Password=null;
		
		try {
			ph1Database = new CharPtr(dBase);
			ph2UserId = new CharPtr(uid);
			ph3Password = new CharPtr(pwd);
			
			
			return OSBase.trap(CMP_LIB_REF, connHandle, ph1Database.pointer,-3, ph2UserId.pointer, -3,ph3Password.pointer, -3, 0x96668000A811L );
		} finally {
			if (ph1Database!=null) ph1Database.dispose();
			if (ph2UserId!=null)   ph2UserId.dispose();
			if (ph3Password!=null) ph3Password.dispose();		
		}
		
	}
	
	/**
	 * Runs a statement string in one step and returns the raw trap result; the native copy of the
	 * text is released after the call.
	 */
	public static int SQLExecDirect(int handle , String statement) {
		MemPtr tmp= new CharPtr(statement);
		
		int h=OSBase.trap(CMP_LIB_REF, handle, tmp.pointer, -3,0x958000A815L); 
		
		if (tmp!=null) tmp.dispose();
		return h;
	}
	
	/**
	 * Advances the statement's cursor one row; the raw return code is left to the caller.
	 */
	public static int SQLFetch(int handle){
		return OSBase.trap(CMP_LIB_REF, handle, 0x98000A817L);
	}
	
	/**
	 * Low-level column read shared by all the typed getters; rgbValue and pcbValue are native
	 * addresses for the data and for the length/indicator output.
	 */
	static int SQLGetData(int hstmt,  short icol,  short fCType,  int rgbValue,  int cbValueMax,  int pcbValue) {
		
		int e=OSBase.trap(CMP_LIB_REF, hstmt, icol , fCType,rgbValue, cbValueMax, pcbValue ,0x26958000A81DL);
		
		return e;
	}
	
	/**
	 * Reads a column as a 32-bit integer (C type 4); a failing call throws an Exception, and a
	 * NULL column throws one whose message is "-1".
	 */
	public static long SQLGetIntData(int handle, short position) throws Exception {
		long toret;
		Int32Ptr value=null;
		Int32Ptr length=null;
		
		try {
			value = new Int32Ptr();
			length = new Int32Ptr();
			
			if (SQLGetData(handle, position, (short)4, value.pointer, (short)4, length.pointer)!=0)
				throw new Exception();
		
			// The driver writes -1 into the length cell for a NULL column; the integer getters
			// report it as an exception rather than a value.
			if (length.getLongAt(0) == -1) throw new Exception(Integer.toString(-1));
			
			toret=value.getLongAt(0);
		} finally {
			if (value!=null) value.dispose();
			if (length!=null) length.dispose();
		}
		
		return toret;
	}
	
	/**
	 * Same pattern as SQLGetIntData but requests C type 5 into a 16-bit cell and widens the signed
	 * short to long, so for example 0xFFFF comes back as -1.
	 */
	public static long SQLGetShortData(int handle, short position) throws Exception {
		long toret;
		Int16Ptr value=null;
		Int32Ptr length=null;
		
		try {
			value = new Int16Ptr();
			length = new Int32Ptr();
			
			if (SQLGetData(handle, position, (short)5, value.pointer, (short)4, length.pointer)!=0)
				throw new Exception();
		
			if (length.getLongAt(0) == -1) throw new Exception(Integer.toString(-1));
			
			toret=(long)value.getShortAt(0);
		} finally {
			if (length!=null) length.dispose();
			if (value!=null) value.dispose();
		}
		
		return toret;
	}
	
	/**
	 * Identical in behavior to SQLGetIntData: a 4-byte integer read, with NULL signalled by an
	 * Exception whose message is "-1".
	 */
	public static long SQLGetLongData(int handle, short position) throws Exception {
		long toret;
		Int32Ptr value=null;
		Int32Ptr length=null;
		
		try {
			value = new Int32Ptr();
			length = new Int32Ptr();
			
			if (SQLGetData(handle, position, (short)4, value.pointer, (short)4, length.pointer)!=0)
				throw new Exception();
		
			if (length.getLongAt(0) == -1) throw new Exception(Integer.toString(-1));
			
			toret=value.getLongAt(0);
		} finally {
			if (length!=null) length.dispose();
			if (value!=null) value.dispose();
		}
		
		return toret;
	}
	
	/**
	 * Reads a column as text into a buffer of length+1 chars, leaving room for the terminating
	 * zero; a NULL column returns null instead of throwing.
	 */
	public static String SQLGetStringData(int handle, short position, int length) throws Exception {
		String toret;
		CharPtr value=null;
		Int32Ptr lengthataptr=null;
		
		try {
			// Passing length+1 as the buffer size means a caller asking for 10 chars gets an
			// 11-byte buffer, so a 10-character value plus its terminator fits.
			value = CharPtr.newArray(length+1);
			lengthataptr = new Int32Ptr();
			
			if (SQLGetData(handle, position, (short)1, value.pointer, length+1, lengthataptr.pointer)!=0)
				throw new Exception();
		
			// Returning from inside try still runs the finally block, so both native buffers are
			// freed on the NULL path too.
			if (lengthataptr.getLongAt(0) == -1) return null;
			
			toret=value.getString();
			
		} finally {
			if (lengthataptr!=null) lengthataptr.dispose();
			if (value!=null) value.dispose();
		}
		
		return toret;
	}
	
	/**
	 * Reads a column as raw bytes (C type -2) into a buffer of exactly length bytes; NULL returns
	 * null.
	 */
	public static byte[] SQLGetByteData(int handle, short position, int length) throws Exception {
		byte[] toret;
		Int8Ptr value=null;
		Int32Ptr lengthataptr=null;
		
		try {
			value = Int8Ptr.newArray(length);
			lengthataptr = new Int32Ptr();
			
			if (SQLGetData(handle, position, (short)-2, value.pointer, length, lengthataptr.pointer)!=0)
				throw new Exception();
		
			if (lengthataptr.getLongAt(0) == -1) return null;
			
			// Only as many bytes as the driver reported are copied out; for example, a 20-byte
			// buffer holding a 7-byte value yields a 7-element array.
			toret=value.getCharRegion(0, lengthataptr.getLongAt(0));
		} finally {
			if (lengthataptr!=null) lengthataptr.dispose();
			if (value!=null) value.dispose();
		}
		
		return toret;
	}
	
	/**
	 * Reads a date column as three 16-bit fields, year, month and day (6 bytes), and builds a
	 * java.sql.Date; NULL gives null.
	 */
	public static Date SQLGetDateData(int stmt, short col) throws Exception {
		Int16Ptr values = null;
		Int32Ptr size = null;
		int year;
		int month;
		int day;

		try {
			values = Int16Ptr.newArray(3);
			size = new Int32Ptr();

			if (SQLGetData(stmt, col, (short) 91,
					values.pointer, 6, size.pointer) != 0)
				throw new Exception();
			if (size.getLongAt(0) == -1)
				return null;
			// The deprecated Date constructor takes years since 1900 and a zero-based month, so a
			// stored 2004/3/15 becomes Date(104, 2, 15).
			year = values.getShortAt(0) - 1900;
			month = values.getShortAt(1) - 1;

			day = values.getShortAt(2);

			return new Date(year, month, day);
		} finally {
			if (size != null)
				size.dispose();
			if (values != null)
				values.dispose();
		}
	}

	/**
	 * Reads a time column as hour, minute and second shorts and passes them straight to the Time
	 * constructor, which needs no offset adjustment; NULL gives null.
	 */
	public static Time SQLGetTimeData(int stmt, short col) throws Exception {
		Int16Ptr values = null;
		Int32Ptr size = null;

		try {
			values = Int16Ptr.newArray(3);
			size = new Int32Ptr();

			if (SQLGetData(stmt, col, (short) 92,
					values.pointer, 6, size.pointer) != 0)
				throw new Exception();
			if (size.getLongAt(0) == -1)
				return null;

			return new Time(values.getShortAt(0), values.getShortAt(1), values
					.getShortAt(2));
		} finally {
			if (size != null)
				size.dispose();
			if (values != null)
				values.dispose();
		}
	}
	
	/**
	 * Reads a timestamp column as eight 16-bit values: year, month, day, hour, minute, second and
	 * a fraction split across the last two. Any exception, including a failed read, is printed and
	 * turned into a null result, the same result a NULL column produces.
	 */
	public static Timestamp SQLGetTimestampData(int handle, short position) throws Exception {
		Timestamp toret;
		Int16Ptr value=null;
		Int32Ptr lengthataptr=null;
		  String y="";
		  String m="";
		  String d="";
		  
		  String hh="";
		  String mm="";
		  String ss="";
		  
		  String ns="";
		  
		try {
			// Eight shorts make a 16-byte buffer; the year-to-second fields fill slots 0 to 5 and
			// the fraction fills slots 6 and 7.
			value = Int16Ptr.newArray(8); //Max TimeStamp
			lengthataptr = new Int32Ptr();
			
			if (SQLGetData(handle, position, (short)93, value.pointer, (short)(8), lengthataptr.pointer)!=0)
				throw new Exception();
		
			if (lengthataptr.getLongAt(0) == -1) return null;
			
			   
			   y=y+value.getShortAt(0);
			   y=y+"-";
			   m=m+value.getShortAt(1);
			   m=m+"-";
			   d=d+value.getShortAt(2);
			   d=d+"-";
			   
			  
			   hh=hh+value.getShortAt(3);
			   hh=hh+".";
			   
			   
			   mm=mm+value.getShortAt(4);
			   mm=mm+".";
			   
			   ss=ss+value.getShortAt(5);
			   ss=ss+".";
			   
         
               // fraction is split across two unsigned 16-bit values
               int nano = (value.getUShortAt(6) << 16) + value.getUShortAt(7);
               // The fraction is scaled by 1000 before becoming the nanosecond value; for example,
               // a high word of 0 and a low word of 500 give 500, then 500000 nanoseconds.
               nano=nano*1000;
               
               
                
               ns=ns+nano;
               if ( ns.length()< 6 ) ns=ns+"000000".substring(0,6 - ns.length() )+ns;
            
            
               
            
			    // Calendar takes a zero-based month, hence the -1; the calendar starts from the
			    // current time, and only the fields set here are replaced.
			    Calendar cal = Calendar.getInstance();
	            cal.set( (int)value.getShortAt(0),
	            		(int)value.getShortAt(1) - 1,
	            		(int)value.getShortAt(2),
	            		(int)value.getShortAt(3),
	            		(int)value.getShortAt(4),
	            		(int)value.getShortAt(5));
	            
	            java.util.Date date = cal.getTime();
	            
	            toret = new Timestamp(date.getTime());
	            // setNanos overwrites the sub-second part that came from the calendar's
	            // milliseconds, so the fraction read from the column decides the final
	            // nanoseconds.
	            toret.setNanos(nano); 
		    
		    
		} 
		catch (Exception ee) {
			// The error is only printed; the method then returns null instead of rethrowing.
			System.out.println(ee.toString());
			ee.printStackTrace();
			toret=null;
		}finally {
			if (lengthataptr!=null) lengthataptr.dispose();
			if (value!=null) value.dispose();
		}
		
		return toret;
	}
	
    /**
     * Ends the session on the connection handle and returns the raw trap result.
     */
    public static int SQLDisconnect (int handle) {
    	return OSBase.trap(CMP_LIB_REF, handle, 0x98000A813L);
    }
    
   
    
	/**
	 * Releases a handle of the given type; the caller must supply the same type the handle was
	 * allocated with.
	 */
	public static int SQLFreeHandle (int handletype, int handle) {
		return OSBase.trap(CMP_LIB_REF, handletype, handle ,0x298000A825L);
	}
	
	/**
	 * Runs a statement prepared earlier with SQLPrepare, using whatever parameter buffers are
	 * bound at this point.
	 */
	public static int SQLExecute(int handle) {
		return OSBase.trap(CMP_LIB_REF, handle, 0x98000A816L );
	}
	
	/**
	 * Returns the number of affected rows read from a native 32-bit out cell; a nonzero trap
	 * result throws an Exception.
	 */
	public static int SQLRowCount(int handle) throws Exception {
		Int32Ptr eptr=null;
		int toret;
		 
		try {
		    eptr= new Int32Ptr();   
			if (OSBase.trap(CMP_LIB_REF, handle , eptr.pointer, 0x258000A820L )!=0) {
				throw new Exception();
			}
			toret=eptr.getLongAt(0);
		} finally {
			if (eptr!=null) eptr.dispose();
		}
	return toret;
	}
	
	/**
	 * Returns the result-set column count from a native 16-bit out cell, throwing an Exception
	 * when the trap fails.
	 */
	public static short SQLNumResultCols(int handle) throws Exception {
		Int16Ptr eptr=null;
		short toret;
		
		try {
		    eptr= new Int16Ptr();   
			if (OSBase.trap(CMP_LIB_REF, handle , eptr.pointer, 0x258000A81EL )!=0) {
				throw new Exception();
			}
			toret=(short)eptr.getShortAt(0);
		} finally {
			if (eptr!=null) eptr.dispose();
		}
	return toret;
	}
	
	     /**
	      * Raw binding call: prgbbuf and pcbsizeind are native addresses that must stay allocated
	      * for as long as the binding is in use, which is why the binders below keep them in
	      * caller arrays instead of disposing them.
	      */
	     static int SQLBindParameter(int handle, int nparm, short itype, short cType, short sqltype, int cbprecision, short pscale, int prgbbuf, int cbbufsize, int pcbsizeind ){
		return OSBase.trap(CMP_LIB_REF, handle, nparm, itype,cType,sqltype, cbprecision, pscale, prgbbuf, cbbufsize, pcbsizeind ,0x26A9958000A80EL );
	     }

	     /**
	      * Binds a string parameter. parmnumber is 1-based. The native buffer and indicator cell
	      * previously stored for that slot are released, new ones are allocated, and their
	      * addresses are written back into parmbufptr and sizeind so later calls and SQLClear can
	      * find them.
	      */
	     public static int SQLBindParamString(int handlenumber, int parmnumber, String parmvalue,int[] parmbufptr,int[] indptr,int[] sizeind, boolean reuse, int ind,  boolean newparm) {
	 		int toret=-1;
	 		int len;
			
			// The 1-based parameter number becomes a 0-based array index here and is turned back
			// into 1-based with +1 when passed to the binding call.
			parmnumber--;
			 
			// The stored raw addresses are wrapped again as pointer objects so they can be
			// compared with NULL and disposed; a slot holding 0 is skipped.
			MemPtr value=new CharPtr(parmbufptr[parmnumber]);
			MemPtr value2=new Int32Ptr(sizeind[parmnumber]);
			
	
			
			if (!value.equals(CharPtr.NULL)) value.dispose();
			if (!value2.equals(Int32Ptr.NULL) ) value2.dispose();
	 
			
			value=new CharPtr(parmvalue);
			value2=new Int32Ptr();
			
			
			
 			
			// The raw addresses are handed back to the caller's arrays; these arrays are the only
			// record of the native memory once this method returns.
			parmbufptr[parmnumber]=value.pointer;
			sizeind[parmnumber]=value2.pointer;
			
			
			// The buffer length counts the terminating zero, so "abc" is bound with a length of 4.
			len= (parmvalue.length()+1)*1 ; // includes the terminating zero
			
			indptr[parmnumber]=len ;
			
			
			((Int32Ptr)value2).setLongAt(0, ind );
			// newparm picks the SQL type passed to the binding: 3 when true, 1 when false; the C
			// type is 1 in both cases.
			if (newparm)
			toret=SQLBindParameter(handlenumber,parmnumber+1,(short)1,(short)1,
					               (short)3,0 ,(short)0,value.pointer ,indptr[parmnumber],value2.pointer);
			else
			toret=SQLBindParameter(handlenumber, parmnumber+1,(short)1, (short)1,
						           (short)1, 0,(short)0, value.pointer, indptr[parmnumber], value2.pointer);
			return toret;
	 	}
	     
	    /**
	     * Binds a byte array the same way SQLBindParamString binds text, using -2 as both C and
	     * SQL type and keeping the new buffer addresses in the caller's arrays.
	     */
	    public static int SQLBindParamBytes(int handlenumber, int parmnumber, byte[] parmvalue, int[] parmbufptr,int[] indptr,int[] sizeind, boolean reuse, int ind) {
		     
		    int toret=-1;
	 		
		    MemPtr value=null;
		 	MemPtr value2=null;
		 	int len;
			
			parmnumber--;
			 
			value=new CharPtr(parmbufptr[parmnumber]);
			value2=new Int32Ptr(sizeind[parmnumber]);
			
			if (!value.equals(CharPtr.NULL)) value.dispose();
			if (!value2.equals(Int32Ptr.NULL) ) value2.dispose();
	 
			
			
			value=new CharPtr(parmvalue);
			value2=new Int32Ptr();
			
			
			
 			
			parmbufptr[parmnumber]=value.pointer;
			sizeind[parmnumber]=value2.pointer;
			
			
			// The bound length is the array length with no terminator, so a 16-byte array is bound
			// with length 16.
			len= (parmvalue.length )*1 ;
			
			indptr[parmnumber]=len ;
			
			
			((Int32Ptr)value2).setLongAt(0, ind );

		
					toret= SQLBindParameter(handlenumber,parmnumber+1,(short)1,(short)-2, (short)-2,0 ,(short)0, value.pointer , indptr[parmnumber], ((Int32Ptr)value2).pointer);    
					
				     	    
		    return toret;
	 	}
	     
    /**
     * Binds a 32-bit integer parameter. With reuse set, the slot gets fresh 4-byte value and
     * indicator cells and is bound again; without it, the value and indicator are written into the
     * cells already bound, and no new bind call is made.
     */
    public static int SQLBindParamInt(int handlenumber, int parmnumber, int parmvalue, int[] parmbufptr,int[] indptr,int[] sizeind, boolean reuse, int ind) {
 		int toret=-1;
		Int32Ptr value=null;
		Int32Ptr value2=null;

		parmnumber--;
		
		value=new Int32Ptr(parmbufptr[parmnumber]);
		value2=new Int32Ptr(sizeind[parmnumber]);
		
		// Rebinding path: old cells are released, new ones allocated, their addresses recorded,
		// and the value and indicator written before the bind call.
		if (reuse) {
			if (!value.equals(Int32Ptr.NULL)) value.dispose();
			if (!value2.equals(Int32Ptr.NULL) )value2.dispose();
			
			value=new Int32Ptr();
			value2=new Int32Ptr();
			
			parmbufptr[parmnumber]=value.pointer;
			sizeind[parmnumber]=value2.pointer;
			
			// An integer occupies 4 bytes, recorded as the slot's buffer length.
			indptr[parmnumber]=4;
			
			value.setLongAt(0,parmvalue);
			value2.setLongAt(0, ind );
			
			                                          //					                            len			         buffer                     len     ind
			toret= SQLBindParameter(handlenumber,parmnumber+1,(short)1,(short)4, (short)4,0 ,(short)0,value.pointer , 0, value2.pointer);
			
		} else {
			// In-place update works only if both cells exist from an earlier bind; the rewritten
			// values are read when the statement next runs. If either cell is 0, nothing is
			// written and -1 is returned.
			if ( !value.equals(Int32Ptr.NULL) && !value2.equals(Int32Ptr.NULL) ) {
				value.setLongAt(0,parmvalue);
				value2.setLongAt(0, ind );
				toret= 0;
			}
		}
       return toret;
	}
	
	/**
	 * Same as SQLBindParamInt, also storing the value as a 32-bit C integer, but binding with SQL
	 * type 5 instead of 4.
	 */
	public static int SQLBindParamSmallInt(int handlenumber, int parmnumber, int parmvalue, int[] parmbufptr,int[] indptr,int[] sizeind, boolean reuse, int ind) {
		int toret=-1;
		Int32Ptr value=null;
		Int32Ptr value2=null;

		parmnumber--;
		value=new Int32Ptr(parmbufptr[parmnumber]);
		value2=new Int32Ptr(sizeind[parmnumber]);
		
		if (reuse) {
			if (!value.equals(Int32Ptr.NULL)) value.dispose();
			if (!value2.equals(Int32Ptr.NULL) )value2.dispose();
			
			value=new Int32Ptr();
			value2=new Int32Ptr();
			
			parmbufptr[parmnumber]=value.pointer;
			sizeind[parmnumber]=value2.pointer;
			
			indptr[parmnumber]=4;
			
			value.setLongAt(0,parmvalue);
			value2.setLongAt(0, ind );
			toret= SQLBindParameter(handlenumber,parmnumber+1,(short)1,(short)4, (short)5,0 ,(short)0,value.pointer , 0, value2.pointer);
			
		} else {
			if ( !value.equals(Int32Ptr.NULL) && !value2.equals(Int32Ptr.NULL) ) {
				value.setLongAt(0,parmvalue);
				value2.setLongAt(0, ind );
				toret= 0;
			}
		}
       return toret;
	}
	
	/**
	 * Narrows the long to int before binding, so only the low 32 bits survive; for example,
	 * 4294967301 (2^32 + 5) is bound as 5.
	 */
	public static int SQLBindParamBigInt(int handlenumber, int parmnumber, long parmvalue, int[] parmbufptr,int[] indptr,int[] sizeind, boolean reuse, int ind) {
		return SQLBindParamInt(handlenumber,parmnumber,(int)parmvalue,parmbufptr,indptr,sizeind,reuse,ind);
	}
	
	/**
	 * Frees the native value and indicator buffers recorded for the first howmany parameter slots
	 * and zeroes all three arrays for those slots; slots holding 0 are skipped, so calling it
	 * twice is harmless. Always returns 0.
	 */
	public static int SQLClear(int howmany,int[] bufptr,int[] buflen,int[] lenbufptr) {
		Object ptr=null;
		for (int i=0;i<howmany;i++) {
			if (bufptr[i]!=0) {
				ptr=new MemPtr(bufptr[i]);
				((MemPtr)ptr).dispose();
				bufptr[i]=0;
			}
			if (lenbufptr[i]!=0) {
				ptr=new MemPtr(lenbufptr[i]);
				((MemPtr)ptr).dispose();
				lenbufptr[i]=0;
			}
			buflen[i]=0;
		}
		return 0;
	}
	
	/**
	 * Fetches one diagnostic record for a handle into an SQLDiagRec holding state, native code and
	 * message; it returns null when the call fails.
	 */
	public static SQLDiagRec SQLGetDiagRec(short handleType, int handle,
			short recordNumber) {

		final int MSGLEN = 128;

		SQLDiagRec retval = null;
		CharPtr msgbuf = null;
		CharPtr ptr_returnCode = null;
		Int32Ptr ptr_nativeCode = null;
		Int16Ptr ptr_buflen = null;
		int iErr = 0;

		try {
			// The state buffer holds 6 chars: a five-character state code plus its terminator.
			ptr_returnCode = CharPtr.newArray(6);
			ptr_nativeCode = new Int32Ptr();
			ptr_buflen = new Int16Ptr();

			short scanSize = MSGLEN;

			while (true) { // retry with a larger message buffer while the message gets truncated

				msgbuf = CharPtr.newArray(scanSize);

				iErr = OSBase.trap(CMP_LIB_REF, handleType, handle,
						recordNumber, ptr_returnCode.pointer, ptr_nativeCode.pointer,
						msgbuf.pointer, scanSize, ptr_buflen.pointer, 0x299598000A826L);

				if (iErr == 0) {

					// SQLDiagRec is a non-static inner class, so an enclosing DB2eBridge instance
					// is needed to construct one.
					DB2eBridge test = new DB2eBridge();

					retval = test.new SQLDiagRec();
					retval.sqlState = ptr_returnCode.getString();
					retval.nativeError = ptr_nativeCode.getLongAt(0);
					retval.errorMsg = msgbuf.getString();

					break;

				} else if (iErr == 1) {
					// Return value 1 means the message did not fit; the driver reports the full
					// message length in ptr_buflen.
					short required = (short) ptr_buflen.getShortAt(0);
					// If the reported length already fits the current buffer, growing cannot help,
					// so the loop stops and null is returned.
					if (required < scanSize) break;
					// The buffer is regrown to the reported length plus one for the terminator;
					// for example, a 200-char message against 128 leads to a 201-char buffer on
					// the next pass.
					scanSize = (short) (required + 1);
					msgbuf.dispose();
					msgbuf = null;
				} else {
					break;
				}
			}
					
		} finally {
			if (msgbuf != null) msgbuf.dispose();
			if (ptr_returnCode != null) ptr_returnCode.dispose();
			if (ptr_nativeCode != null) ptr_nativeCode.dispose();
			if (ptr_buflen != null) ptr_buflen.dispose();
		}
		
		return retval;	
	}
	
	/**
	 * Frees or resets statement resources according to type and returns the raw trap result.
	 */
	public static int SQLFreeStmt(int handle,int type) {
		return OSBase.trap(CMP_LIB_REF, handle, type, 0x268000A81AL);
	}
	
	/**
	 * Describes one result column: type, size, decimal digits, nullability and name. The name
	 * buffer starts at 128 and grows when the driver reports truncation; any other failure throws
	 * an Exception.
	 */
	public static SQLColInfo SQLDescribeCol(int hstmt, short colNumber) throws Exception{

		SQLColInfo retval = null;

		int scanSize = 128;

		CharPtr ptr_buf = null;
		Int16Ptr ptr_datatype = null;
		Int32Ptr ptr_colsize = null;
		Int16Ptr ptr_buflen = null;
		Int16Ptr ptr_decdig = null;
		Int16Ptr ptr_nullable = null;
		
		int detected=0;

		try {

			ptr_datatype = new Int16Ptr();
			ptr_colsize = new Int32Ptr();
			ptr_buflen = new Int16Ptr();
			ptr_decdig = new Int16Ptr();
			ptr_nullable = new Int16Ptr();
			
			do {

				ptr_buf = CharPtr.newArray(scanSize);

				int error = OSBase.trap(CMP_LIB_REF, hstmt, colNumber,
						ptr_buf.pointer, scanSize,
						ptr_buflen.pointer, ptr_datatype.pointer,
						ptr_colsize.pointer, ptr_decdig.pointer,
						ptr_nullable.pointer,
						0x999558000A812L);

				// The full name length reported by the driver is read after every attempt; with
				// error 1 it decides whether retrying with a bigger buffer makes sense.
				detected = ptr_buflen.getShortAt(0);

				if (error == 0) { // Nice, we are done...

					DB2eBridge test = new DB2eBridge();

					retval = test.new SQLColInfo();
					retval.dataType = (short) ptr_datatype.getShortAt(0);
					retval.colSize = ptr_colsize.getLongAt(0);
					retval.decDigits = (short) ptr_decdig.getShortAt(0);
					retval.nullable = (short) ptr_nullable.getShortAt(0);

					retval.colName = ptr_buf.getString();

					break;
				
				} else if (error!=1 || detected < scanSize) {
					throw new Exception();
				}

				// Grows the name buffer to the reported length plus the terminator, for example
				// 300 to 301, and frees the old buffer before the next attempt.
				scanSize = ptr_buflen.getShortAt(0) + 1;
				ptr_buf.dispose();
				ptr_buf = null;
				 				
			} while (true);
					
		} finally {
			if (ptr_buf!=null) ptr_buf.dispose();
			if (ptr_datatype != null) ptr_datatype.dispose();
			if (ptr_colsize != null) ptr_colsize.dispose();
			if (ptr_buflen != null) ptr_buflen.dispose();
			if (ptr_decdig != null) ptr_decdig.dispose();
			if (ptr_nullable != null) ptr_nullable.dispose();
		}
		return retval;
	}


	/**
	 * Plain holder for the values SQLDescribeCol reads back for one column.
	 */
	public class SQLColInfo {

		public short dataType;
		public int colSize;
		public short decDigits;
		public short nullable;
		public String colName;
	}
	
	/**
	 * Plain holder for one diagnostic record as returned by SQLGetDiagRec.
	 */
	public class SQLDiagRec {

		public String sqlState;
		public int nativeError;
		public String errorMsg;

	}
	
	/**
	 * Prepares a statement for later SQLExecute calls; the native copy of the text is freed once
	 * the call returns.
	 */
	public static int SQLPrepare(int handle,String cmd) {
        MemPtr memptra=null;
        int r=0;
        try {	
        	memptra=new CharPtr(cmd);
        	// The length passed counts the terminating zero, so "SELECT 1" is sent as 9.
        	r=OSBase.trap(CMP_LIB_REF, handle, memptra.pointer, cmd.length()+1,0x958000A81FL);
        } finally {
        	if(memptra!=null)memptra.dispose();
        }
		return r;
	}
	
	/**
	 * Commits or rolls back on the given handle, always passing 2 as the handle type and narrowing
	 * action to a short.
	 */
	public static int SQLEndTran(int handle,int action) {
		return OSBase.trap(CMP_LIB_REF, 2,handle, (short)action, 0xA68000A824L);
	}
	
	static int SQLGetConnectAttr(int ConnectionHandle, int Attribute,int valuePtr,int BufferLength,int lengthPtr) {
		return OSBase.trap(CMP_LIB_REF, ConnectionHandle,Attribute,valuePtr,BufferLength,lengthPtr,0x9558000A83BL);
	}
	
	/**
	 * Reads a 32-bit connection attribute into a native cell and throws an Exception if the trap
	 * fails; -6 is passed as the buffer length.
	 */
	public static int SQLGetConnectIntAttr(int ConnectionHandle, int Attribute) throws Exception {
		Int32Ptr Value_ptr=null;
		int toret;
		MemPtr len_ptr=null;
		
		try {
			Value_ptr = new Int32Ptr();
			len_ptr=new Int32Ptr();
			if (SQLGetConnectAttr(ConnectionHandle, Attribute, Value_ptr.pointer, -6, len_ptr.pointer)!=0 )
				throw new Exception();
			
			toret= Value_ptr.getLongAt(0);
			
		} finally {
			if (Value_ptr!=null) Value_ptr.dispose();
			if (len_ptr!=null) len_ptr.dispose();
		}
		
		return toret;
	}
	
	
	
	/**
	 * Sets a connection attribute, passing the value directly and 0 as the string length.
	 */
	public static int SQLSetConnectAttr(int handle,int  attribute,int value) {
		return OSBase.trap(CMP_LIB_REF, handle, attribute, value, 0, 0x2558000A808L);
	}
	
	static int SQLGetStmtAttr(int StatementHandle,int Attribute,int valuePtr,int BufferLength,int lengthPtr) {
		return OSBase.trap(CMP_LIB_REF, StatementHandle, Attribute, valuePtr, BufferLength, lengthPtr, 0x9558000A83AL);
	}
	
	/**
	 * Statement-level twin of SQLGetConnectIntAttr: reads a 32-bit attribute and throws an
	 * Exception on a nonzero return.
	 */
	public static int SQLGetStmtIntAttr(int StatementHandle,int Attribute) throws Exception {
		Int32Ptr Value_ptr=null;
		int toret;
		MemPtr len_ptr=null;
		
		try {
			Value_ptr = new Int32Ptr();
			len_ptr=new Int32Ptr();
			if (SQLGetStmtAttr(StatementHandle, Attribute, Value_ptr.pointer, -6, len_ptr.pointer)!=0 )
				throw new Exception();
			
			toret= Value_ptr.getLongAt(0);
			
		} finally {
			if (Value_ptr!=null) Value_ptr.dispose();
			if (len_ptr!=null) len_ptr.dispose();
		}
		
		return toret;
	}
	
	/**
	 * Sets a statement attribute by value, with 0 as the string length.
	 */
	public static int SQLSetStmtAttr(int handle,int attribute,int value) {
		return OSBase.trap(CMP_LIB_REF, handle,attribute,value,0, 0x2558000A82DL);
	}
	
	/**
	 * Fetches by orientation and offset; the orientation is narrowed to a short before the trap.
	 */
	public static int SQLFetchScroll(int handle,int orientation,int offset) {
		return OSBase.trap(CMP_LIB_REF,handle, (short)orientation, offset, 0x998000A82EL);
	}
	
	/**
	 * Requests primary-key information for one table name; the two leading name arguments are
	 * passed as 0 with the -3 length marker.
	 */
	public static int SQLPrimaryKeys(int handle, String tablename) {
  	      MemPtr tname=null;		 
		  try {
				tname=new CharPtr(tablename);
		        return OSBase.trap(CMP_LIB_REF,handle,0,-3,0,-3,tname.pointer,-3,0x96668000A82FL); 
		  } finally {
				if (tname!=null) tname.dispose();
		  }
	}
	
	/**
	 * Requests foreign-key information. pknull and fknull equal to 1 mean the primary or foreign
	 * table name is left out and passed as 0; only the names actually used are copied into native
	 * memory.
	 */
	public static int SQLForeignKeys(int handle,String  ptablename,String ftablename,int pknull,int fknull) {
  	      MemPtr tableptr1=null;
  	      MemPtr tableptr2=null;
  	      int r=0 ;
		  
		  try {
			    
				// The four branches differ only in which of the two table-name slots carries a
				// real pointer; the other name slots are always 0.
				if (pknull==1 && fknull==1) {
					r= OSBase.trap(CMP_LIB_REF,handle,0,-3,0,-3,0,-3,0,-3,0,-3,0,-3, 0x96666668000A830L ); // All parameters are NULL
				}else if (pknull==1) { //FOREIGN
					tableptr2=new CharPtr(ftablename);
					r=OSBase.trap(CMP_LIB_REF,handle,0,-3,0,-3,0,-3,0,-3,0,-3,tableptr2.pointer,-3, 0x96666668000A830L ); //  Only the foreign table name is set on
				}else if (fknull==1) { //PRIMARY
				    tableptr1=new CharPtr(ptablename);
					r= OSBase.trap(CMP_LIB_REF,handle,0,-3,0,-3,tableptr1.pointer,-3,0,-3,0,-3,0,-3, 0x96666668000A830L ); //  Only primary table name is set on
				}else {//BOTH
				    tableptr1=new CharPtr(ptablename);
					tableptr2=new CharPtr(ftablename);
					r= OSBase.trap(CMP_LIB_REF,handle,0,-3,0,-3,tableptr1.pointer,-3,0,-3,0,-3,tableptr2.pointer,-3, 0x96666668000A830L ); // Both primary and foreign table are set on.
					
				}
		  } finally {
			    if (tableptr1!=null) tableptr1.dispose();
			    if (tableptr2!=null) tableptr2.dispose();
		  }
		return r;
		
	}
    /**
     * Raw information query writing into native buffers that the caller supplies.
     */
    static int SQLGetInfo(int ConnectionHandle, short InfoType,int valuePtr,int BufferLength,int stringLengthPtr) {
		return OSBase.trap(CMP_LIB_REF,ConnectionHandle,InfoType,valuePtr,BufferLength,stringLengthPtr,0x9998000A831L);
	}
    
    /**
     * Reads a 4-byte numeric information value; the length output is a 16-bit cell, and a nonzero
     * trap result throws an Exception.
     */
    public static int SQLGetIntInfo(int ConnectionHandle, short InfoType) throws Exception {
		Int32Ptr Value_ptr=null;
		int toret;
		MemPtr len_ptr=null;
		
		try {
			Value_ptr = new Int32Ptr();
			len_ptr=new Int16Ptr();
			if (SQLGetInfo(ConnectionHandle, InfoType, Value_ptr.pointer, 4, len_ptr.pointer)!=0 )
				throw new Exception();
			
			toret= Value_ptr.getLongAt(0);
		} finally {
			if (Value_ptr!=null) Value_ptr.dispose();
			if (len_ptr!=null) len_ptr.dispose();
		}
		
		return toret;
	}
    
    /**
     * Reads a text information value into a fixed 128-char buffer, throwing an Exception if the
     * trap fails.
     */
    public static String SQLGetStringInfo(int ConnectionHandle, short InfoType) throws Exception {
		CharPtr Value_ptr=null;
		MemPtr len_ptr=null;
	    int BUFLENGTH=128;
	    
	    String toret;
		try {
			Value_ptr = CharPtr.newArray(BUFLENGTH);
			len_ptr=new Int16Ptr();
			if (SQLGetInfo(ConnectionHandle, InfoType, Value_ptr.pointer, BUFLENGTH, len_ptr.pointer)!=0 )
				throw new Exception();
			// The string is read up to its terminator, so a value longer than the buffer comes
			// back cut to what fit.
			toret= Value_ptr.getString();
		} finally {
			if (Value_ptr!=null) Value_ptr.dispose();
			if (len_ptr!=null) len_ptr.dispose();
		}
		
		return toret;
	}
}
