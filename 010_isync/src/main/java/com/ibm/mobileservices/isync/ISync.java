package com.ibm.mobileservices.isync;

/**
 * This class contains constants that are defined by the IBM Syncml Client API.
 */
public class ISync {

	/**
	 * The only constructor is private, so the class can be neither instantiated nor subclassed
	 * from other classes. Its members are compile-time constants, which Java copies into every
	 * class that reads them. Changing a value therefore takes effect only in classes recompiled
	 * against the new one.
	 */
	private ISync() {}					// no instances needed


	//---------------------------------------------------------------------
	// Constants - Change Operations
	//---------------------------------------------------------------------
	/** The DELETE change operation */
	public static final int OP_DELETE	= 1;
	/** The INSERT change operation */
	public static final int OP_INSERT	= 2;
	/** The UPDATE change operation */
	public static final int OP_UPDATE	= 3;

	
	//---------------------------------------------------------------------
	// Constants - Supported Properties
	//---------------------------------------------------------------------
	/** Indicates the driver e-trace properties. */
	public static final int PREF_TRACE				= 1;
	/** Indicates the time-out value in seconds for wait conditions. */
	public static final int PREF_TIMEOUT			= 2;
	/** Indicates the device id. */
	public static final int PREF_DEVICE_ID			= 3;
	/** Indicates the maximum size of upload packet. */
	public static final int PREF_PACKET_UP_MAX		= 4;
	/** Indicates the maximum size of download packet. */
	public static final int PREF_PACKET_DOWN_MAX	= 5;
	/** Indicates the encoding of the driver. */
	public static final int PREF_CODE_PAGE			= 6;
	/** Indicates the accumulation of the trace. */
	public static final int PREF_ACCUMULATE_TRACE	= 7;
	/** Indicates whether multiple tables in a synchronization are atomic. */
	public static final int PREF_ATOMIC				= 8;



	//---------------------------------------------------------------------
	// Constants - Property Values
	//---------------------------------------------------------------------
	/** Indicates that an e-trace is to take place. */
	public static final String TRACE_ON		= "Y";
	/** Indicates that no e-trace is to take place. */
	public static final String TRACE_OFF	= "N";
	/** Indicates that there is never to be a time-out exception. Blocks until a response is received. */
	public static final String TIMEOUT_NEVER	= "-1";
	/** Indicates that there is no wait time. */
	public static final String TIMEOUT_MINIMUM	= "0";


	//---------------------------------------------------------------------
	// Constants - Return Values
	//---------------------------------------------------------------------
	/** The sync methods are ready for processing. */
	public static final int RTN_READY		= 1;
	/** The sync methods succeeded. */
	public static final int RTN_SUCCEEDED	= 0;
	/** The sync methods failed. */
	public static final int RTN_FAILED		= -1;
	/** The sync methods were canceled. */
	public static final int RTN_CANCELED	= -2;
	/** The sync methods could not find the object that they were to synchronize. */
	public static final int RTN_NOT_FOUND	= -3;

	// Return codes for data source application callbacks
	/** No return code is specified. */
	public static final int RTNCB_DEFAULT	= 0;
	/** The application has completed its tasks. */
	public static final int RTNCB_DONE		= 1;
	/** The reply to a query is no. */
	public static final int RTNCB_REPLY_NO	= 2;
	/** The reply to a query is yes. */
	public static final int RTNCB_REPLY_YES	= 3;
	/** The application has canceled the operation. */
	public static final int RTNCB_CANCEL	= 4;

	
	//---------------------------------------------------------------------
	// Constants - Synchronization Status Values
	//---------------------------------------------------------------------
	/** The synchronization is ready for processing. */
	public static final int STATUS_READY		= 1;
	/** The synchronization was canceled. */
	public static final int STATUS_CANCELED		= -2;
	/** The synchronization failed. */
	public static final int STATUS_FAILED		= -1;
	/** The synchronization completed. */
	public static final int STATUS_COMPLETED	= 0;


	//---------------------------------------------------------------------
	// Constants - Configuration Subscription Types
	//---------------------------------------------------------------------
	/** The configuration subscription type. */
	public static final int SUBSTYPE_CONFIG	= 100;
	/** The File Synchronization subscription type. */
	public static final int SUBSTYPE_FILE	= 101;
	/** The DB2e Synchronization subscription type. */
	public static final int SUBSTYPE_DB2E	= 102;
	/** The custom subscription type. */
	public static final int SUBSTYPE_CUSTOM	= 10000;
	

	
	//---------------------------------------------------------------------
	// Constants - Event Types
	//---------------------------------------------------------------------
	/** indicates that the Sync Listener is reporting an event of information type */
	public static final int EVTTYPE_INFO		= 1;   		
	/** indicates that the Sync Listener is reporting an event of conflict type */
	public static final int EVTTYPE_CONFLICT	= 2;
	/** indicates that the Sync Listener is reporting a query type event */
	public static final int EVTTYPE_QUERY		= 3;
	/** indicates that the Sync Listener is reporting a retry type event */
	public static final int EVTTYPE_RETRY		= 4;
	/** indicates that the Sync Listener is reporting an error type event */
	public static final int EVTTYPE_ERROR		= 5;
	
	//---------------------------------------------------------------------
	// Constants - Event Codes
	//---------------------------------------------------------------------

	//
	// Event Codes for Information Type Events
	// 
	
	/** informational message meant for display purpose */
	public static final int EVT_INF_GENERAL				= 1000;
	/** sync started */
	public static final int EVT_INF_SYNC_STARTED		= 1001;
	/** preparing message */
	public static final int EVT_INF_PREP_MSG			= 1002;
	/** sending message */                             						  				  
	public static final int EVT_INF_SEND_MSG			= 1003;
	/** waiting for response */                        						  				  
	public static final int EVT_INF_WAIT_MSG			= 1004;
	/** applying message */                            						  				  
	public static final int EVT_INF_APPLY_MSG			= 1005;
	/** canceling sync */
	public static final int EVT_INF_CANCELING_SYNC 		= 1006;
	/** subscription set started */
	public static final int EVT_INF_SUBSSET_STARTED		= 1007;
	/** subscription set syncing */
	public static final int EVT_INF_SYNCING_SUBS		= 1008;
	/** subscription set failed */
	public static final int EVT_INF_SUBSSET_FAILED		= 1009;
	/** subscription set cancelled */
	public static final int EVT_INF_SUBSSET_CANCELED	= 1010;
	/** subscription set succeeded */                  						  				  
	public static final int EVT_INF_SUBSSET_SUCCEEDED	= 1011;
	/** sync succeeded */
	public static final int EVT_INF_SYNC_SUCCEEDED		= 1012;
	/** sync failed */                                 						  				  
	public static final int EVT_INF_SYNC_FAILED			= 1013;
	/** sync cancelled */
	public static final int EVT_INF_SYNC_CANCELED		= 1014;
	/** sync progress */
	public static final int EVT_INF_SYNC_PROG			= 1015;
	/** no new change since last sync */
	public static final int EVT_INF_NO_NEW_CHANGE		= 1016;
	/** login failed */
	public static final int EVT_INF_LOGIN_FAILED		= 1017;
	/** after sending message */
	public static final int EVT_INF_AFTER_SEND_MSG		= 1018;                                         

	
	//
	// Event Codes for Conflict Type Events
	// 
	
	/** changes rejected */
	public static final int EVT_CFT_REJECT				= 2000;   		
	
	//
	// Event Codes for Error Type Events
	// 
	public static final int EVT_ERR_ALLOC_RESOURCE				=	400;
	/**
	 * Error event codes are grouped by hundreds, not listed in order. All of them lie below 1000,
	 * so they never coincide with the information (1000 to 1018), conflict (2000), retry (4601 to
	 * 4614) or query (5001, 5002) codes. A code alone therefore tells which kind of event it
	 * belongs to. In the 400s, 404 to 411, 419 and 422 are not assigned.
	 */
	public static final int EVT_ERR_CONN_DATA_SRC				=	401;
	public static final int EVT_ERR_DCONN_DATA_SRC				=	402;
	public static final int EVT_ERR_NO_DATA						=	403;
	public static final int EVT_ERR_INVALID_USER				=	416;
	public static final int EVT_ERR_SYNC_DISABLED				=	417;
	public static final int EVT_ERR_SERVER_EXCEPTION			=	418;

	/**
	 * These 300s (300 to 302, 306 to 309, 311, 312) interleave with the server response exception
	 * codes (303, 304, 310, 313 to 315) without sharing a value. They are still separate schemes,
	 * so a value from ISyncException.getCode() is not to be compared against EVT_ERR constants.
	 */
	public static final int EVT_ERR_OPEN_ADAPTER				=	300;
	public static final int EVT_ERR_LOAD_ADAPTER				=	301;
	public static final int EVT_ERR_CLOSE_ADAPTER				=	302;

	/**
	 * 306 to 309 form one run and 311, 312 another. 305 is unassigned, and 310 is taken by
	 * EXC_INCOMP_VERSION rather than by an event code.
	 */
	public static final int EVT_ERR_AUTHENTICATE_KEY			=	306;
	public static final int EVT_ERR_CLIENT_CRYPTO_FAILED		=	307;
	public static final int EVT_ERR_ENCRYPT_NOT_AVAIL			=	308;
	public static final int EVT_ERR_ENCRYPT_LIB_OPEN			=	309;
	public static final int EVT_ERR_SUBS_NOT_FOUND				=	311;
	public static final int EVT_ERR_SUBS_NOT_AVAIL				=	312;

	/**
	 * The same holds in the 600s: these codes (601 to 605, 608, 610 and 698) never equal an
	 * EXC_NET_* or EXC_SERVER_* code (600, 606, 609, 611 to 614, 699). 607 is not assigned.
	 */
	public static final int EVT_ERR_NET_CONN					=	601;
	public static final int EVT_ERR_SEND_REQUEST				=	602;
	public static final int EVT_ERR_RECV_REPLY					=	603;
	public static final int EVT_ERR_RECV_TIMEOUT				=	604;
	public static final int EVT_ERR_RECV_ACK					=	605;
	public static final int EVT_ERR_CLOSE_NET_LIB				=	608;
	public static final int EVT_ERR_OUT_OF_MEMORY				=	610;

	/**
	 * Together with 400 to 403 and 416 to 418 above, these fill 412 to 418 without a gap.
	 */
	public static final int EVT_ERR_MSG_FORMAT					=	412;
	public static final int EVT_ERR_NOT_FOUND					=	413;
	public static final int EVT_ERR_END_OF_DATA					=	414;
	public static final int EVT_ERR_DATA_TOO_LONG				=	415;

	public static final int EVT_ERR_READ_ONLY					=	420;
	public static final int EVT_ERR_OPERATION					=	421;
	public static final int EVT_ERR_UNAUTHORIZED				=	423;
	public static final int EVT_ERR_NOT_AVAIL					=	424;
	/**
	 * By value 698 belongs to the 600s, though it is listed with the 400s here. It is one below
	 * EXC_NET_UNKNOWN (699) and unrelated to EXC_INTERNAL_ERROR (20).
	 */
	public static final int EVT_ERR_INTERNAL					=	698;


	//
	// EVENT CODES FOR RETRY TYPE EVENTS
	// 
	
	public static final int EVT_TRY_NET_CONN			=	4601;
	/**
	 * Each retry code is 4000 plus the EVT_ERR code of the same name: 4602 = 4000 + 602
	 * (EVT_ERR_SEND_REQUEST). Likewise 4601, 4603, 4604 and 4605 pair with EVT_ERR_NET_CONN,
	 * EVT_ERR_RECV_REPLY, EVT_ERR_RECV_TIMEOUT and EVT_ERR_RECV_ACK. Keep that offset when adding
	 * one.
	 */
	public static final int EVT_TRY_SEND_REQUEST		=	4602;
	public static final int EVT_TRY_RECV_REPLY			=	4603;
	public static final int EVT_TRY_RECV_TIMEOUT		=	4604;
	public static final int EVT_TRY_RECV_ACK			=	4605;
	/**
	 * 4614 = 4000 + 614, which is EXC_SERVER_NOT_AVAIL. There is no EVT_ERR code 614, so this one
	 * follows the exception numbering instead.
	 */
	public static final int EVT_TRY_SERVER_AVAIL		=	4614;
	
	//
	// EVENT CODES FOR QUERY TYPE EVENTS
	// 
	
	/** login with user information */
	public static final int EVT_QUE_LOGIN					=	5001;
	/** cancel upon error? */                                                
	public static final int EVT_QUE_CANCEL_UPON_ERROR		=	5002;             

	
	//---------------------------------------------------------------------
	// Constants - Exception Codes
	//---------------------------------------------------------------------
		
	// Exceptions
	/** An exception that provides information about the problem.
		The provider corresponds to an unsupported function. */
	public static final int EXC_NOT_SUPPORTED	= 1;

	/** An exception that provides information about the problem.
		The provider corresponds to something that is not found. */
	public static final int EXC_NOT_EXIST		= 2;

	/** An exception that provides information about the problem.
		During a set operation, the user supplied an unknown property id. */
	public static final int EXC_PREF_UNKNOWN_ID = 4;

	/** An exception that provides information about the problem.
		During a set operation, the user supplied a correct property id,
		but one or more of the property values were illegal. */
	public static final int EXC_PREF_ERROR		= 5;

	/** An exception that provides information about the problem.
		A time-out has occurred. */
	public static final int EXC_TIMEOUT			= 6;

	/** An exception that provides information about the problem.
		An illegal use of an argument has been specified. */
	public static final int EXC_ILLEGAL_ARG		= 8;

	/** An exception that provides information about the problem.
		The provider is in an illegal state; for example, a method
		has been invoked on a closed object. */
	public static final int EXC_ILLEGAL_STATE	= 9;

	/** An exception that provides information about the problem.
		A store is already in use. */
	public static final int EXC_STORE_IN_USE	= 11;

	/** An exception that provides information about the problem.
		A permission has been specified that is illegal. */
	public static final int EXC_ILLEGAL_ACCESS	= 12;

	/** An exception that provides information about the problem.
		The data specified was invalid. */
	public static final int EXC_INVALID_FORMAT	= 13;

	/** An exception that provides information about the problem.
		A configuration error has occurred. */
	public static final int EXC_CONFIG_ERROR	= 15;

	/** An exception that provides information about the problem.
		A value specified was outside of the legal range. */
	public static final int EXC_OUT_OF_BOUNDS	= 16;

	/** An exception that provides information about the problem.
		An internal conversion error has occurred in the provider. */
	public static final int EXC_CONVERSION_ERROR = 17;

	/** An exception that provides information about the problem.
		A specified encoding was not valid or supported. */
	public static final int EXC_UNSUPPORTED_ENCODING = 18;

	/** An exception that provides information about the problem.
		No data was returned by the provider. */
	public static final int EXC_NO_DATA_FOUND	= 19;

	/** An exception that provides information about the problem.
		A provider internal error has been detected. */
	public static final int EXC_INTERNAL_ERROR	= 20;


	// Exceptions relating to Server Response Code
	/** An exception that provides information about the problem.
		There is a configuration error with the Config Store. */
	public static final int EXC_CONFIG_SYNC		= 303;

	/** An exception that provides information about the problem.
		An authentication failure has occurred. */
	public static final int EXC_AUTH_FAILED		= 304;

	/** An exception that provides information about the problem.
		The version of the client and the server have clashed. */
	public static final int EXC_INCOMP_VERSION	= 310;

	/** An exception that provides information about the problem.
		The session is no longer valid. */
	public static final int EXC_INVALID_SESSION	= 313;

	/** An exception that provides information about the problem.
		There is an invalid sync group configuration. */
	public static final int EXC_SYNC_GROUP		= 314;

	/** An exception that provides information about the problem.
		There is an error registering the device. */
	public static final int EXC_REGISTER_DEVICE	= 315;

	// Exceptions related to Network communications
	/** An exception that provides information about the problem.
		Unable to open a connection to the Syncml server. */
	public static final int EXC_NET_OPEN_CONN	= 600;

	/** An exception that provides information about the problem.
		Unable to open a network library. */
	public static final int EXC_NET_OPEN_LIB	= 606;

	/** An exception that provides information about the problem.
		Unknown host. */
	public static final int EXC_NET_RESOLVE_HOST= 609;

	/** An exception that provides information about the problem.
		Unknown network communication failure. */
	public static final int EXC_NET_UNKNOWN		= 699;

	// Exceptions relating to Server code 
	/** An exception that provides information about the problem.
		The provider received a "forbidden" response from the server.
		The client is forbidden to access this resource on this server. */
	public static final int EXC_SERVER_FORBIDDEN = 611;
	
	/** An exception that provides information about the problem.
		The provider received a "not found" response from the server.
		The requested resource could not be found. */
	public static final int EXC_SERVER_NOT_FOUND = 612;
	
	/** An exception that provides information about the problem.
		The provider received a "server error" response from the server. */
	public static final int EXC_SERVER_ERROR = 613;
	
	/** An exception that provides information about the problem.
		The provider received a "server not available" response from the server. */
	public static final int EXC_SERVER_NOT_AVAIL = 614;
	
	// row change states
	/** Indicates type of change to the data: no change. */
	public static final int ROW_CLEAN		= 0;
	
	/** Indicates type of change to the data: row added. */
	public static final int ROW_ADDED 		= 1; 
	/** Indicates type of change to the data: row changed. */
	public static final int ROW_CHANGED		= 2;
	/** Indicates type of change to the data: row deleted. */
	public static final int ROW_DELETED		= 4;
	
	// Service Type
	public static final int SERVICETYPE_DB2e = 1;
	
}
