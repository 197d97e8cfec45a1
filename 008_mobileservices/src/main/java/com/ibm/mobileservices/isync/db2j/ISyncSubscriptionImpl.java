/*
 * Holds one subscription's name, id, target adapter, table metadata and sync settings, and
 * serializes itself by hand. The target is fixed once from whether the name is null, and
 * getSubsType and getAdapterName derive from that. writeObject and readObject carry only version,
 * subType, syncMode, name, id, target and tables, so subsTargetDir, jdbcUrl and operation are null
 * after deserialization.
 */
package com.ibm.mobileservices.isync.db2j;

import com.ibm.mobileservices.isync.ISyncSubscription;
import com.ibm.mobileservices.isync.debug.Debug;
import com.ibm.mobileservices.isync.midp.TableMetaData;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Vector;

public class ISyncSubscriptionImpl implements ISyncSubscription, Serializable {
   //Serializable versioning number
   private static final int CLASS_VERSION = 1;
   /**
    * Written on serialization, but set back to CLASS_VERSION on read whatever value was stored.
    */
   private int version = CLASS_VERSION;
	
	protected int subType = 0;
	
	/* Subscription name; null for the config adapter */
	protected String subName;
	protected String id;
	protected String target;	  // ConfigAdapter or rdbadapter
	protected String subsTargetDir;
	private String jdbcUrl;  // jdbc url for subscription

	public Vector tables;	  

	/** Sync mode.
	 */
	private int syncMode;
	private String operation;

	/**
	 * Only this constructor sets syncMode to 2; the table-vector constructor leaves it at 0.
	 */
	public ISyncSubscriptionImpl (String subName, String id)  {	   
	      doConstructor(subName,id);
	      syncMode = 2;
	}

   private final void doConstructor (String subName, String id) {
	   this.subName =subName;
	   this.id = id;
	   // a null subscription name targets the config adapter
		if (subName == null) {	   
				target = "ConfigAdapter";
		}    
		else  {
				target = "rdbadapter";
		}
   }

	/**
	 * A null tabVec leaves tables null until addTableMetaData creates the vector.
	 */
	public ISyncSubscriptionImpl (String subName, String id, Vector tabVec)  {
	   doConstructor(subName,id);
	   if (tabVec != null) {
		  tables = tabVec;
	   }
	}
 
	public String getName() {
		return subName;
	}

	public String getId() {
		return id;
	}

	public String getTarget() {
		return target;
	}
	
	public String getAdapterName() {
		if (subName == null)
				return "CONFIG";
		else
				return null;
	}
	
	/**
	 * Linear scan that returns the first element whose table name equals tableName, or null when
	 * none matches or tables is null; each element must be a TableMetaData or the cast throws.
	 */
	public TableMetaData getTableMetaDataByName(String tableName) {
		int t = 0;
		while (tables != null && t<tables.size()) {
			TableMetaData rs = (TableMetaData) tables.elementAt(t);
			if (rs.getTableName().equals(tableName)) {
				return rs;
			}
			t++;
		}
		return null;
	}

	 
	 public void addTableMetaData(TableMetaData rs) {
		if (tables == null) {
				tables = new Vector();
		}
		tables.addElement(rs);
	 }
	 
	 public Vector getTableMetaDataVector() {
		return tables;
	 }
	 
	 public void setTableMetaDataVector(Vector t) {
		tables = t;
	 }

   public String toString() {
	  // With this debug flag off, only the name is returned, which is null for a config
	  // subscription.
	  if  (Debug.DB2j_DEBUG) {
		 String s = "sub="+subName+" mode="+syncMode+" id="+id+" target="+target;
		 
		 if (operation != null)
				s += " op="+operation;
		 
		 if (tables != null) {
			s += "\n\ttables=\n\t\t";
			for (int t=0; t < tables.size(); t++) {
				 TableMetaData rs = (TableMetaData) tables.elementAt(t);
				 s+=rs.toString()+"\n\t\t";
			}
		 }
		 return s;
	  }
	  else
			return subName;
   }
	
	public int getSubsType() {
		// Gives 100 for the config adapter and 102 otherwise; target is set by both named
		// constructors, but the no-argument constructor leaves it null until readObject fills it,
		// and calling this before then throws NullPointerException.
		if (target.equals("ConfigAdapter")) 
				return 100;
		else
				return 102;
	}
   
	public void setSubscriptionType(int type) {
		subType = type;
	}
   
	public int getSubscriptionType() {
		return subType;
	}
   
	public String getSubscriptionDir() {
		return subsTargetDir;
	}
   
	public void setSubscriptionDir(String d) {
		subsTargetDir = d;
	}


	public String getSubsDirJdbcUrl() {
		return jdbcUrl;
	}

	public void setSubsDirJdbcUrl(String j) {
		jdbcUrl = j;
	}

	public void setSyncMode(int m) {
		syncMode = m;
	}

	public int getSyncMode() {
		return syncMode;
	}

	public void setOperation(String o) {
		operation = o;
	}

	public String getOperation() {
		return operation;
	}

	
	//***********************************************************
	//* Serialization Methods
	//***********************************************************
	public ISyncSubscriptionImpl () {
	}


	// Write the simple fields to the output stream
 	private void writeObject(java.io.ObjectOutputStream out)
 		throws IOException {

 		// The write order here must match readObject field for field, or the fields are read back
 		// into the wrong places.
 		out.writeInt(version);
		out.writeInt(subType);
		out.writeInt(syncMode);
 		
 		out.writeObject(subName);
		out.writeObject(id);
		out.writeObject(target);
		out.writeObject(tables);
 	}

 	//Read the simple fields; the stored version is skipped
 	private void readObject(java.io.ObjectInputStream in)
 			throws IOException, ClassNotFoundException {
 	   version = CLASS_VERSION;
 	   // Reads and discards the stored version so the stream stays aligned for the fields that
 	   // follow.
 	   in.readInt();

		subType = in.readInt();

		syncMode = in.readInt();
 		
 		subName =(String) in.readObject();
		id =(String) in.readObject();
		target =(String) in.readObject();
 	   
 		tables = (Vector) in.readObject();
 	}


}
