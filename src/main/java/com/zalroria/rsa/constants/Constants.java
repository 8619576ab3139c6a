/*
 * Holds the app's fixed values: numeric codes and intervals, string keys and identifiers, and
 * intent action names, with many keys grouped in nested classes by the record they belong to, such
 * as a request header or a vehicle. Nothing here has state or behavior. Every field is a
 * compile-time constant, so the compiler copies its value into each caller, and changing one means
 * rebuilding every class that uses it.
 */
package com.zalroria.rsa.constants;

public final class Constants 
{
	/**
	 * 10 * 60 * 1000 = 600000, ten minutes, well inside int range.
	 */
	public static final int PUSH_NOTIFICATION_CHECK_OUT_OF_DATE_INTERVAL = 10 * 60 * 1000; //ms
	/**
	 * The two push-notification names have different values, so each keys its own entry.
	 */
	public static final String PUSH_NOTIFICATION_MESSAGES = "PUSH_NOTIFICATION_MESSAGES";
	public static final String PUSH_NOTIFICATION_LAST_MESSAGE = "PUSH_NOTIFICATION__LAST_MESSAGES";
	/**
	 * The GPS codes and the CHECK_VIN codes overlap (GPS_FINDING_SUCCESS and CHECK_VIN_SUCCESS are
	 * both 1), so a receiver has to know which group a value comes from.
	 */
	public static final int GPS_FINDING_TIMEOUT = 0;
	public static final int GPS_FINDING_SUCCESS = 1;
	public static final int CHECK_VIN_SUCCESS = 1;
	public static final int CHECK_VIN_FAIL = 2;
	
	/**
	 * 0x00000007 is plain 7, written in hex like the event and timing values below.
	 */
	public static final int ECLAIR 			 = 0x00000007;
	
	public static final String REQUEST_PULL_NUM = "request_pull_num";
	public static final String NOTIFICATIONCOUNTS="notification_count";
	public static final String NOTIFICATION_SERVICE = "notification_service";
	
	/**
	 * 0xFF is 255 and 0xFE is 254, so the two event codes stay distinct.
	 */
	public static final int EVENT_TIME_TO_LOAD_DATA  = 0xFF;
	public static final int EVENT_TIME_TO_LOAD_ERROR = 0xFE;
	/**
	 * In decimal, WELCOME and SPLASH are 1500, HOME_UPDATE is 2000 and HOME_WAIT is 1000; no unit
	 * is fixed here.
	 */
	public static final int WELCOME_SCREEN_TIMES 	 = 0x5DC;
	public static final int SPLASH_SCREEN_TIMES 	 = 0x5DC;
	public static final int HOME_UPDATE_TIMES 		 = 0x7D0;
	public static final int HOME_WAIT_TIMES 		 = 0x3E8;
	
	/**
	 * Both timeouts are 60000 but are separate constants, so each can change without the other.
	 */
	public static final int TIMEOUTCONNECTION = 60000;
	public static final int TIMEOUTSOCKET = 60000;
	public static final int SLEEPTIME = 100;

	
	/**
	 * UDID and UdId below hold the identical string "UdId", while Device.UDID is the upper-case
	 * "UDID"; string keys are case-sensitive, so these are two different keys.
	 */
	public static final String UDID = "UdId";
	
	public static final String EMERGENCY_CALL	= "Emergency Call";
	/**
	 * Both font paths are relative and share the fonts/ directory.
	 */
	public static final String DEF_PATH_NAME 	= "fonts/trebuc_0.ttf";
	public static final String FONT_PATH_NAME 	= "fonts/mazda.ttf";
	/**
	 * The standard MIME type for arbitrary binary data.
	 */
	public static final String EMAIL_TYPE 	= "application/octet-stream";	
	
			
	public static final String NotificationEventType 	= "NotificationEventType";
	public static final String DevicePhoneNumber     	= "DevicePhoneNumber";
	public static final String DeviceToken 	         	= "DeviceToken";
	/**
	 * Unlike its neighbours, RSACALLID does not repeat its own name; its value is
	 * "RSACallUniqueID".
	 */
	public static final String RSACALLID                = "RSACallUniqueID";
	public static final String ETA 		                = "ETA";
	public static final String CaseId                   = "CaseId";
	public static final String TransactionId			= "TransactionId";
	public static final String SERVICE					= "SERVICE";
	public static final String SERVICE_PROVIDER			= "SERVICE_PROVIDER";    
	public static final String SERVICE_NOT_ARRIVED		= "SERVICE_NOT_ARRIVED";
	/**
	 * History_Key is "key" and QUESTION_ID is "id"; unlike most keys here, the value does not
	 * repeat the constant's name.
	 */
	public static final String History_Key              = "key";
	public static final String SUCCESS                  = "SUCCESS";
	public static final String LOCATION                 = "LOCATION";
	public static final String REFERENCE_NUMBER         = "REFERENCE_NUMBER";
	public static final String NotificationType 	    = "NotificationType";
	public static final String UdId 	                = "UdId";
	public static final String CustomerReferenceNumber  = "CustomerReferenceNumber";
	
	public static final String RequestType 		        = "RequestType";
	public static final String Header  		            = "Header";
	public static final String Body 		            = "Body";
	public static final String TimeStamp 		        = "TimeStamp";
	
	/**
	 * Each DISABLE_ value repeats its own name. The nested DisableType class below has a
	 * DISABLE_TYPE with the different value "DisableType", so the qualifier decides which key is
	 * used.
	 */
	public static final String DISABLE_TYPE 		      = "DISABLE_TYPE";
	public static final String DISABLE_NAME 		      = "DISABLE_NAME";
	public static final String DISABLE_QUESTION 		  = "DISABLE_QUESTION";
	
	public static final String QUESTION    		  		 = "Question";
	public static final String GET_NTFCTN_ID             = "GET_NTFCTN_ID";
	public static final String Submitted   			     = "Submitted";
	
	public static final String SAVE_ROADSIDE_CALL_REQUEST_JSON = "SAVE_ROADSIDE_CALL_REQUEST_JSON";
	public static final String GET_NTFCTN_DTA           = "GET_NTFCTN_DTA";
	public static final String GET_CLSD_LOOP_DTA        = "GET_CLSD_LOOP_DTA";
	public static final String HIDDEN = "hidden";
	
	public static final String APP_REG 		             = "APP_REG";
	public static final String QUESTION_ID 		         = "id";
	
	/**
	 * MSG and TITLE repeat their names, but MSG_TYPE's value is "TYPE". TITLE also differs from
	 * DisableType.TITLE, which is "Title".
	 */
	public static final String MSG 		         = "MSG";
	public static final String MSG_TYPE 		         = "TYPE";
	public static final String TITLE 		         = "TITLE";
	
	public static final String END 		        = "END";
	public static final String ANDROID 		    = "Android";
	
	public static final String CCAS_GATEWAY 						= "CCAS_GATEWAY";
	public static final String CCAS_VERSION_ID 						= "1.0";
	
	/**
	 * Each value from VIN_DCD to STREET equals its constant's name. The upper-case STATE and CITY
	 * differ from Address.State and Address.City, which are "State" and "City".
	 */
	public static final String VIN_DCD 			 		 			= "VIN_DCD";
	public static final String REG_DEVTKN_PUSH 			 		 	= "REG_DEVTKN_PUSH";
	public static final String SAVE_RSA_DTA 			 		 	= "SAVE_RSA_DTA";
	public static final String RVRS_GEOCD 			 		 		= "RVRS_GEOCD";
	public static final String GEOCD 			 		 			= "GEOCD";
	public static final String TMS_CREAT_TKN 			 		 	= "TMS_CREAT_TKN";
	public static final String STATE                               = "STATE";
	public static final String CITY                                = "CITY";
	public static final String STREET                              = "STREET";
	
public static final String FLURRY_API_KEY = "YOUR_FLURRY_API_KEY";

	
	/**
	 * Intent action strings in the com.google.android.c2dm namespace plus other key strings.
	 * REGISTRATION_SEND_TO_CCAS_INTENT is the one action here outside that namespace.
	 */
	public static final class C2DM
	{
	    public static final String REGISTER_INTENT = "com.google.android.c2dm.intent.REGISTER"; 
	    public static final String UNREGISTERED_INTENT = "com.google.android.c2dm.intent.UNREGISTER";
	    public static final String RECEIVE_INTENT = "com.google.android.c2dm.intent.RECEIVE";
	    public static final String REGISTRATION_CALLBACK_INTENT = "com.google.android.c2dm.intent.REGISTRATION";
	    public static final String C2DM_DATA = "C2DM_DATA";
	    public static final String REGISTRATION_ID = "registration_id";
	    public static final String APP = "app";
	    public static final String PAYLOAD = "payload";
	    public static final String ERROR = "error";
	    public static final String SENDER = "sender";
	    public static final String MESSAGE = "message";
	    public static final String REGISTRATION_SEND_TO_CCAS_INTENT = "com.crosscountry.push.sendtoccas";
	    public static final String C2DM_RETRY_INTENT = "com.google.android.c2dm.intent.RETRY";
	    public static final String BACKOFF = "backoff";
	    /**
	     * Declared long, unlike the int interval above: 2 * 60 * 1000 = 120000, two minutes. The
	     * literals are int, so the product is computed in int and then widened, which is exact at
	     * this size.
	     */
	    public static final long DEFAULT_BACKOFF = 2 * 60 * 1000; //ms
	    public static final String UNREGISTERED = "unregistered";
	    public static final String SUBMITED_TO_CCAS = "submited_to_ccas";
	    public static final String REGISTRATION_C2DM_SUCCESSFUL = "Registration Successful";
	    public static final String IS_SHUTDOWN = "is_shutdown";
	}
	
	/**
	 * Five action strings under one dotted prefix, all distinct, so exact string comparison tells
	 * them apart.
	 */
	public static final class Notification
	{
		public static final String PUSH = "com.crosscountry.notification.push";
		public static final String CLEAR = "com.crosscountry.notification.clear";
		public static final String CLEAR_OUT_OF_DATE = "com.crosscountry.notification.clear.outofdate";
		public static final String CLEAR_TRIGGER = "com.crosscountry.notification.clear.trigger";
		public static final String RETRY = "com.crosscountry.notification.retry";
		
	}
	
	/**
	 * Several nested classes carry a constant equal to their own name, such as
	 * ServiceProvider.ServiceProvider, Vehicle.Vehicle and Case.Case. That constant is the key of
	 * the enclosing record, alongside the other keys of its group.
	 */
	public static final class ServiceProvider {
		public static final String  VendorId 	="VendorId";
	 	public static final String  Name 	="Name";
		public static final String Address1 	="Address1";
		public static final String Address2 	="Address2";
		public static final String ServiceProvider = "ServiceProvider";
		public static final String City 		="City";
		public static final String State 		="State";
		public static final String  Zipcode 	="Zipcode";
		public static final String  PhoneNumber		="PhoneNumber";
	}
	
	public static final class Service {
        public static final String  ServiceType	            ="ServiceType";
        public static final String  ServiceName			    ="ServiceName";
		public static final String  EstimatedTimeOfArrival	="EstimatedTimeOfArrival";
		public static final String  EstimatedTimeOfArrivalInMinutes	="EstimatedTimeOfArrivalInMinutes";
		public static final String  TimeOfDispatch	        ="TimeOfDispatch";
		public static final String Service    ="Service";
		public static final String PerformSurvey ="PerformSurvey";
		
	}
	
	/**
	 * Device.DevicePhoneNumber and Device.DeviceToken equal the top-level DevicePhoneNumber and
	 * DeviceToken keys.
	 */
	public static final class Device {
		public static final String DevicePhoneNumber ="DevicePhoneNumber";
		public static final String DeviceToken ="DeviceToken";
		public static final String DeviceType ="DeviceType";
		public static final String Device		 =	"Device";
		public static final String UDID = "UDID";
	}
	/**
	 * ResponseHeader and RequestHeader share RequestNumber, ApplicationKey, Reserved1 and
	 * Reserved2 with identical values; only ResponseHeader has Reserved3.
	 */
	public static final class ResponseHeader {
		public static final String ResponseService = "ResponseService";
		public static final String ResponseType = "ResponseType";
		public static final String Success = "Success";
		public static final String ErrorCode = "ErrorCode";
		public static final String ErrorDescription = "ErrorDescription";
		public static final String ErrorType 		 = "ErrorType";
		public static final String RequestNumber = "RequestNumber";
		public static final String ApplicationKey = "ApplicationKey";
		public static final String Reserved1 = "Reserved1";
		public static final String Reserved2 = "Reserved2";
		public static final String Reserved3 = "Reserved3";
	}

	/**
	 * Coordinates and GeographicCoordinates use the same Latitude and Longitude strings; only
	 * their container key differs.
	 */
	public static final class Coordinates {
		public static final String Coordinates = "Coordinates";
		public static final String Latitude = "Latitude";
		public static final String Longitude = "Longitude";
	}
	
	public static final class Vehicle {
		public static final String Vehicle = "Vehicle";
		public static final String Vin = "Vin";
		public static final String Mileage = "Mileage";
		public static final String FuelType = "FuelType";
		public static final String Color = "Color";
		public static final String LicensePlate = "LicensePlate";
		 
	}
	
	public static final class GeographicCoordinates {
		public static final String GeographicCoordinates= "GeographicCoordinates";
		public static final String Longitude = "Longitude";
		public static final String Latitude= "Latitude";
		 
	}
	 
	/**
	 * Address.City and Address.State match ServiceProvider.City and ServiceProvider.State, but not
	 * the upper-case top-level CITY and STATE.
	 */
	public static final class Address {
		public static final String Address = "Address";
		public static final String StreetAddress1 = "StreetAddress1";
		public static final String StreetAddress2 = "StreetAddress2";
		public static final String City = "City";
		public static final String State = "State";
		public static final String Country = "Country";
		public static final String Zip = "Zip";			
	}
	
	public static final class DisablementLocation {
		public static final String DisablementLocation = "DisablementLocation";
	}
	
	public static final class Case {
		public static final String Case = "Case";
		public static final String LocationType = "LocationType";
		public static final String CallOriginClient= "CallOriginClient";
		public static final String CaseComments= "CaseComments";
		public static final String CallerType= "CallerType";
		public static final String ProgramName		= "ProgramName";
		public static final String IsCustomerAtDisablementLocation ="IsCustomerAtDisablementLocation";
		public static final String IsVehicleAtHome = "IsVehicleAtHome";
		public static final String CallFlowType= "CallFlowType";
		public static final String Send911EmergencyHelp	= "Send911EmergencyHelp";
		public static final String SelectedTowDestinationRow = "SelectedTowDestinationRow";
		
	}
	
	public static final class Caller {
		public static final String Caller = "Caller";
		public static final String MembershipNumber = "MembershipNumber";
		public static final String PolicyNumber = "PolicyNumber";
		public static final String CallBackNumber = "CallBackNumber";
		public static final String ClientsReferenceNumber = "ClientsReferenceNumber";
		public static final String CallerLastName = "CallerLastName";
		public static final String CallerFirstName		= "CallerFirstName";
		public static final String PersonId			= "PersonId";
	}
	
	/**
	 * CallReasonQuestionAnswers.Question, DisableType.QUESTION and the top-level QUESTION all hold
	 * "Question".
	 */
	public static final class CallReasonQuestionAnswers {
		public static final String CallReasonQuestionAnswers = "CallReasonQuestionAnswers";
		public static final String Question		= "Question";
		public static final String Answer = "Answer";
	}
	
	public static final class CallReason {
		public static final String CallReasonName="CallReasonName";
		public static final String CallReason= "CallReason";
			
	}
	
	/**
	 * RequestType here equals the top-level RequestType, and Vin equals Vehicle.Vin, so either
	 * reference produces the same key.
	 */
	public static final class RequestHeader {
		public static final String Vin		= "Vin";
		public static final String AuthToken		= "AuthToken";
		public static final String AuthTokenValue	        = "YOUR_AUTH_TOKEN";
		public static final String RegistrationID	=  "RegistrationID";
		public static final String RequestTimeStamp	= "RequestTimeStamp";
		public static final String RequestType	= "RequestType";
		public static final String RequestService	= "RequestService";
		public static final String VersionId = "VersionId";
		public static final String MobileDeviceID = "MobileDeviceID";
		public static final String DevicePlatform = "DevicePlatform";
		public static final String Locale = "Locale";
		public static final String RequestNumber = "RequestNumber";
		public static final String ApplicationKey = "ApplicationKey";
		public static final String Reserved1 = "Reserved1";
		public static final String Reserved2 = "Reserved2";
	}
	
	/**
	 * Mixed-case keys for disable types. CALL_REASON_NAME equals CallReason.CallReasonName, and
	 * TITLE is "Title", not the top-level "TITLE".
	 */
	public static final class DisableType {
		
		public static final String DISABLE_TYPES = "DisableTypes";
		public static final String DISABLE_TYPE = "DisableType";
		public static final String TYPE = "Type";
		public static final String TITLE = "Title";
		public static final String CALL_REASON_NAME = "CallReasonName";
		public static final String QUESTION = "Question";
		
	}
}
