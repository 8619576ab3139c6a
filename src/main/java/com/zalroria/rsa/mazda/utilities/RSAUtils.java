/*
 * Gathers helpers for a roadside assistance client: density-based size scaling, small string and
 * regex checks, a blocking HTTP GET, dialing the call center with or without DTMF digits, building
 * and posting request JSON, push registration state kept in shared preferences, and one shared
 * alert dialog. Instance methods use the Context given to the constructor, while the static
 * helpers take their own. saveRoadsideCallRequest fills the request body, records the call id and
 * VIN, then posts it through sendData. register clears the submitted flag that
 * startClosedLoopRequest checks before it starts a notification pull.
 */
package com.zalroria.rsa.mazda.utilities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.zalroria.rsa.constants.Constants;
import com.zalroria.rsa.mazda.HomeActivity;
import com.zalroria.rsa.mazda.R;
import com.zalroria.rsa.mazda.service.Notifier;
import com.zalroria.rsa.mazda.service.RegistrationHandler;
import com.zalroria.rsa.models.Address;
import com.zalroria.rsa.models.ProfileInfoProvider;
import com.zalroria.rsa.models.RSARequestJSONObject;
import com.zalroria.rsa.models.RequestHeader;
import com.zalroria.rsa.services.NotificationService;
import com.zalroria.rsa.services.PushNotificationService;
import com.zalroria.rsa.utils.ContactsHelper;
import com.zalroria.rsa.utils.DeviceUtils;
import com.zalroria.rsa.utils.LogTool;
import com.zalroria.rsa.utils.PhoneCallHelper;
import com.zalroria.rsa.utils.RSAHttpHelper;
import com.zalroria.rsa.utils.SharePreferencesHelper;
import com.zalroria.rsa.utils.TimeFormatUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.MessageFormat;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RSAUtils {

	private Context mContext;
	private Handler mHandler;
	/**
	 * Call id from the most recent saveRoadsideCallRequest on any instance, since the field is
	 * static; null until the first such call.
	 */
	public static String Uuid;
	/**
	 * VIN for this instance, set only when the profile holds a temporary VIN, so it can carry over
	 * from an earlier call on the same instance.
	 */
	private String Vin;

    public RSAUtils(Context context) {
        mContext = context;
    }
    
	/**
	 * Scales a value by display density with a band-specific factor: density 1.0 or below
	 * multiplies by the density, 2.0 or above by half the density, and the band between uses 0.60.
	 * Example: width 100 at density 1.5 gives 100*0.60*1.5 = 90, and at density 3.0 gives 150. The
	 * context must be an Activity or the cast throws.
	 */
	public static float getDifferentResolutionXY(Context mContext, float width) {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);

		float des = dm.density;
		if (des <= 1.0f) {
			return width * des;
		} else if (des >= 2.0f) {
			return width * 1.0f / 2 * des;
		} else {
			return width * 0.60f * des;
		}

	}

    /**
     * Same density bands as getDifferentResolutionXY, but with factor 0.85 in the low band and
     * 0.58 in the middle band; width 100 gives 85 at density 1.0 and 87 at density 1.5.
     */
    public static float getDifferentResolutionTextSize(Context mContext, float width) {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay()
                .getMetrics(dm);

        float des = dm.density;
        if (des <= 1.0f) {
            return width * 0.85f * des;
        } else if (des >= 2.0f) {
            return width * 1.0f / 2 * des;
        } else {
            return width * 0.58f * des;
        }

    }
    /* scales a button text size to the screen density */
    public static float getDifferentResolutionButtonTextSize(Context mContext, float width) {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay()
                .getMetrics(dm);

        // The middle band uses 0.62, so width 100 at density 1.5 gives 93; the low and high bands
        // match the text-size helper.
        float des = dm.density;
        if (des <= 1.0f) {
            return width * 0.85f * des;
        } else if (des >= 2.0f) {
            return width * 1.0f / 2 * des;
        } else {
            return width * 0.62f * des;
        }

    }
    
    public void killProcess(){
    }
    
    /**
     * When asked, the stored push messages are deleted before the home screen is started.
     */
    public void goToHomePage(boolean isNeedRemoveEvents){
    	if(isNeedRemoveEvents){
    		removeUpdate();
    	}
    	Intent intent = new Intent(mContext, HomeActivity.class);
    	mContext.startActivity(intent);
    }
    
    /**
     * Broadcasts a fixed action string; whichever receiver listens for it does the clearing.
     */
    public void fireClearOutOfDate(){
    	Intent intent = new Intent("com.crosscountry.notification.clear.trigger");
    	mContext.sendBroadcast(intent);
    }
    
	/**
	 * Uppercases only the first character and keeps the rest, so "road" becomes "Road"; the string
	 * must have at least one character, as substring(0, 1) throws on an empty one.
	 */
	public static String initialsInCapitals(String str) {
		String initials = str.substring(0, 1);
		initials = initials.toUpperCase();

		return initials + str.substring(1, str.length());

	}

	/**
	 * True only for exactly five digits and nothing else: "12345" matches, while "1234" and
	 * "12345-6789" do not.
	 */
	public static boolean validateZicope(String zipcode) {
		String EXPSTR = "^\\d{5}$";
		Pattern pattern = Pattern.compile(EXPSTR);
		Matcher mc = pattern.matcher(zipcode);

		return mc.matches();

	}

	/**
	 * Commas and spaces are stripped first, then the rest must be one or more ASCII letters or
	 * digits. "12 Main St," passes as "12MainSt"; "Apt #4" fails on "#", and input made only of
	 * commas and spaces fails because nothing is left.
	 */
	public static boolean clearSpecialCharecter(String str) {
		String regEx = "^[A-Za-z0-9]+$";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str.replace(",", "").replace(" ", ""));
		return m.matches();
	}

	/**
	 * Blocking GET with the configured read timeout; the body is decoded with the charset named by
	 * code. Any status other than 200 returns null, and connection or decoding errors propagate as
	 * exceptions.
	 */
	public static String getTextContent(String path, String code)
			throws Exception {
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setRequestMethod("GET");
		conn.setReadTimeout(Constants.TIMEOUTSOCKET);
		int response = conn.getResponseCode();
		String returnVale = null;
		if (response == 200) {
			InputStream inStream = conn.getInputStream();
			byte[] data = readStream(inStream);
			System.out.println(new String(data, code));
			returnVale = new String(data, code);
		}
		return returnVale;
	}

	/**
	 * Copies the stream in 2048-byte chunks until read returns -1 and returns everything read; an
	 * empty stream gives an empty array.
	 */
	public static byte[] readStream(InputStream inputStream) throws Exception {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[2048];
		int len = 0;
		while ((len = inputStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		outStream.close();

		return outStream.toByteArray();
	}

	/**
	 * Uppercases the text, then replaces every "A" with "{", so "Road" becomes "RO{D".
	 */
	public static String getMazdaString(String content) {
		return content.toUpperCase().replaceAll("A", "{");
	}

    public void clearNotification(){
        NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);        
        // Cancels only the notification posted under Notifier.PUSH_NOTIFICATION_ID.
        mNotificationManager.cancel(Notifier.PUSH_NOTIFICATION_ID); 
    }

    public void removeUpdate(){
    	SharePreferencesHelper.delData(mContext, "PUSH_NOTIFICATION_MESSAGES", "PUSH_NOTIFICATION_MESSAGES");
    }

	/**
	 * Reads Body.NotificationEventType; -1 is returned when the text does not parse or either key
	 * is missing.
	 */
	public int getNotificationType(String responseJSON) {
    	int notificationType = -1;
    	try {
			JSONObject json = new JSONObject(responseJSON);
			JSONObject body = json.getJSONObject("Body");
			notificationType = body.getInt("NotificationEventType");
		} catch (JSONException e) {
			LogTool.e("RSAUtils", "getNotificationType", e);
		}
    	return notificationType;
    }
	
	/**
	 * Completes a roadside request and posts it. Missing coordinates become latitude and longitude
	 * 0, the location and a timestamp go into Body, the profile's temporary VIN fills
	 * Body.Vehicle.Vin, and a fresh random UUID becomes RSACallUniqueID. Each step has its own
	 * try, so a failing step is logged, the later steps still run and the request is still sent.
	 * The id and VIN are persisted before the post starts.
	 */
	public void saveRoadsideCallRequest(
		JSONObject request,
		JSONObject locationAddrJSONObj,
		JSONObject coordisJSONObj,
		final Handler hander){
				
		// A null coordinate object is replaced by one holding 0 and 0, so GeographicCoordinates is
		// always filled from a Coordinates entry.
		if(coordisJSONObj == null || JSONObject.NULL.equals(coordisJSONObj)){
			coordisJSONObj = new JSONObject();
			try {
				JSONObject coords = new JSONObject();
				coords.put("Latitude", 0D);
				coords.put("Longitude", 0D);
				coordisJSONObj.put("Coordinates", coords);
			} catch (JSONException e) {

				LogTool.e("RSAUtils", "saveRoadsideCallRequest", e);
			}

		}
			
		/* Set disablementLocation*/
		JSONObject disablementLocationJSONObj = new JSONObject();
		try {
			disablementLocationJSONObj.put("Address", locationAddrJSONObj);
			disablementLocationJSONObj.put("GeographicCoordinates", coordisJSONObj == null ? JSONObject.NULL : coordisJSONObj.getJSONObject("Coordinates"));
			request.getJSONObject("Body").put("DisablementLocation", disablementLocationJSONObj);

			// The timestamp is taken when the request is sent, not when it was first built.
			String jsonTime = TimeFormatUtils.getJsonTime(System.currentTimeMillis());
			request.getJSONObject("Body").put("TimeStamp", jsonTime);
		} catch (JSONException e) {
			LogTool.e("RSAUtils", "saveRoadsideCallRequest", e);
		}
		
		try {
			ProfileInfoProvider profileInfo = ProfileInfoProvider.getProfileInfoInstance(mContext);
			// Body.Vehicle must already exist; if it does not, the JSONException is logged and Vin
			// keeps its earlier value.
			if(profileInfo.getTempVin() != null){
				String vin = profileInfo.getTempVin();
				request.getJSONObject("Body").getJSONObject("Vehicle").put("Vin", vin);
				Vin = vin;
			}
		} catch (JSONException e) {
			LogTool.e("RSAUtils", "saveRoadsideCallRequest", e);
		}
	
		try {
			String rsacallid = java.util.UUID.randomUUID().toString();
			request.getJSONObject("Body").put("RSACallUniqueID", rsacallid);
			// Also kept in the static Uuid so other code can read the id of the latest call.
			Uuid = rsacallid;
		} catch (JSONException e) {
			LogTool.e("RSAUtils", "saveRoadsideCallRequest", e);
		}
		
		saveUuidAndVin(Uuid,Vin);
		sendData(request, hander); 
	}
	
	/**
	 * Writes the current Uuid and Vin fields into the "histroyProfile" preferences with the call
	 * id as key and the VIN as value, so each new call id adds one entry.
	 */
	private void saveUuidAndVin(String uuid, String vin) {
		SharePreferencesHelper.saveData(mContext, "histroyProfile", Uuid, Vin);
	}
	
	/**
	 * Logs the full request and hands it with the Handler to RSAHttpHelper.doPost for the gateway
	 * URL from resources.
	 */
	public void sendData(
			final JSONObject request, final Handler hander) 
	{
		LogTool.d(this.getClass().getName(), request.toString());
		RSAHttpHelper mTask = new RSAHttpHelper();
		mTask.doPost(mContext.getString(R.string.CCAS_Mobile_Gateway), request.toString(), hander);
	}
			
	
	/**
	 * Formats with MessageFormat, so "{0} at {1}" with "Tow" and "Main" gives "Tow at Main";
	 * numbers are formatted for the default locale and single quotes act as escapes.
	 */
	public String buildString(String regex, Object... args) {
		return MessageFormat.format(regex, args);
	}
	
	/**
	 * The call name is not used; the number is dialed directly.
	 */
	public void doCall(final String phoneNumber, final String callName) {

		doNormalCall(phoneNumber);

	}
	
	/**
	 * Builds the three DTMF parts from the radio type, the emergency flag and the profile phone;
	 * the phone entry can be null, which doCall(boolean) checks.
	 */
	public String[] buildCallArgs(boolean isEmergency) {
        String[] mPhoneArgs = new String[3];
        // [0]: DTMF pause prefix depending on the radio type, [1]: menu choice, [2]: callback phone
        TelephonyManager mTM = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE); 
        Log.d("DTMF Number", "mTM.getPhoneType(): " + mTM.getPhoneType());
        Log.d("DTMF Number", "android.os.Build.MANUFACTURER: " + android.os.Build.MANUFACTURER);
        // GSM radios get one pause before 7; CDMA gets one pause for a single matched manufacturer
        // and four otherwise, and every other radio type also gets four.
        switch(mTM.getPhoneType()) {
        	case TelephonyManager.PHONE_TYPE_GSM:
        		mPhoneArgs[0] = ",7";
        		break;
        	case TelephonyManager.PHONE_TYPE_CDMA:
        		if(android.os.Build.MANUFACTURER.equalsIgnoreCase("htc")) {
        	        mPhoneArgs[0] = ",7";
        		} else {
        			mPhoneArgs[0] = ",,,,7";
        		}
        		break;
        	default:
        		mPhoneArgs[0] = ",,,,7";
        		break;
        }
        
		if(isEmergency){
			mPhoneArgs[1] = "1";
		}else{
			mPhoneArgs[1] = "2";
		}	
		mPhoneArgs[2] = ProfileInfoProvider.getProfileInfoInstance(mContext).getPersonInfo().getPhone();
        return mPhoneArgs;
    }
	
	/**
	 * Bumps the stored pull counter, then starts NotificationService with the gateway URL and
	 * application key as extras.
	 */
	private void startCloseLoopRequestWithPull() {
		LogTool.d("RSAUtils", "startCloseLoopRequestWithPull");
		
		NotificationService.increaseRequestPullNum(mContext);	
		Intent service = new Intent(mContext, NotificationService.class);
		service.putExtra("CCAS_GATEWAY", mContext.getString(R.string.CCAS_Mobile_Gateway));
		service.putExtra("ApplicationKey", mContext.getString(R.string.Application_Key));
		mContext.startService(service);
	}
	
	/**
	 * Above the SDK level in Constants.ECLAIR, pulling happens only while the push token is not
	 * marked as submitted; at or below it, pulling always happens.
	 */
	public void startClosedLoopRequest(){
		LogTool.d("RSAUtils", "Build.VERSION.SDK_INT=" + Build.VERSION.SDK_INT);
		if (Build.VERSION.SDK_INT > Constants.ECLAIR) {
			if (!hasSubmittedToCCAS()) {
				LogTool.d("RSAUtils", "start pull due hasSubmittedToCCAS=" + hasSubmittedToCCAS());
				
				startCloseLoopRequestWithPull();
			}
		} else {
			startCloseLoopRequestWithPull();
		}
	}
	
	/**
	 * With no callback phone in the profile, dials the center plainly. Otherwise it fills the
	 * shared PhoneCallHelper info with the DTMF parts and center number, inserts a contact holding
	 * the center name, logo and full DTMF number, and then places the call.
	 */
	public void doCall(boolean isEmergency){
        String[] attachMsgs = buildCallArgs(isEmergency);
        if(attachMsgs[2] == null){
    		doNoneDTMFCall();
        } else {
			PhoneCallHelper.PhoneCallInfo phoneCallInfo = PhoneCallHelper.getPhoneCallInfo();
			phoneCallInfo.setAttachMsg(buildCallArgs(isEmergency));
			
			phoneCallInfo.setPhoneNumber(mContext.getString(R.string.CCAS_Phone_Number));
			
			ContactsHelper.ContactInfo contactInfo = ContactsHelper.getContactInfoInstance();
			contactInfo.setName(mContext.getString(R.string.oem_name));
			//add logo for OEM
			contactInfo.setPhotoResourceId(R.drawable.logo);
			contactInfo.setPhoneNumber(mContext.getString(R.string.CCAS_Phone_Number));
	
			// PhoneCallHelper builds the full number from the call info; it is set on the contact
			// before the contact is inserted.
			String fullPhoneNumber = PhoneCallHelper.genFullPhoneNumber(mContext, phoneCallInfo);
			contactInfo.setFullPhoneDTMFNumber(fullPhoneNumber);
			ContactsHelper.inertContact(mContext, contactInfo);
			
			PhoneCallHelper.call(mContext, phoneCallInfo);
        }
	}
	
	 /**
	  * Dials the center number from resources with ACTION_CALL and no DTMF digits; this needs the
	  * call-phone permission.
	  */
	 public void doNoneDTMFCall()
	    {
	        String phoneNumber  = mContext.getString(R.string.CCAS_Phone_Number);
	    	
	        String toDial = "tel://" + phoneNumber;  
	        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(toDial));
	        mContext.startActivity(intent);
	    }

	 /**
	  * Starts a direct ACTION_CALL to the given number without checking it.
	  */
	 public void doNormalCall(String telNumber){
	    	String toDial = "tel://" + telNumber;    	
	        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(toDial));
	        mContext.startActivity(intent);
	    }

	 /**
	  * Opens the URL with ACTION_VIEW; if no app can handle it, startActivity throws
	  * ActivityNotFoundException.
	  */
	 public void openWebSite(String url){
		    final Intent intent = new Intent();
		    intent.setAction("android.intent.action.VIEW"); 

		    final Uri CONTENT_URI_BROWSERS = Uri.parse(url);
		    intent.setData(CONTENT_URI_BROWSERS);

		    mContext.startActivity(intent);
	    }
	 
	 public void doCall(){
	    doNoneDTMFCall();
	 }
	 
	 public void doNormalCall(
	    		final String phoneNumber,
	    		final String callName){
	    	
	    	doNormalCall(phoneNumber);
			
	    }
	 
	 /**
	  * True only when Body.Case.Send911EmergencyHelp is exactly lowercase "yes"; "Yes", other
	  * values, unparsable text or a missing key all give false.
	  */
	 public boolean isEmergency(String responseJSON) {
    	boolean send911EmergencyHelp = false;
    	try {
			JSONObject json = new JSONObject(responseJSON);
			json = json.getJSONObject("Body");
			
			json = json.getJSONObject("Case");
			send911EmergencyHelp = json.getString("Send911EmergencyHelp").equals("yes");
			
		} catch (JSONException e) {
			LogTool.e("RSAUtils", "isEmergency", e);
		}
		
		return send911EmergencyHelp;
    }

	 /**
	  * Maps null to JSONObject.NULL because JSONObject.put with null removes the key, while NULL
	  * keeps it and writes it as JSON null.
	  */
	 public static Object getValue(Object obj){
		 return obj == null ? JSONObject.NULL : obj;
	 }
	 
	 /**
	  * Every key is present, with null parts written as JSON null; getStreet goes to
	  * StreetAddress1 and getStreet1 to StreetAddress2. The address itself must not be null.
	  */
	 public JSONObject getAddressJson(Address address){
			JSONObject addresObj = new JSONObject();
			try {
				addresObj.put("City", getValue(address.getCity()));
				addresObj.put("State", getValue(address.getState()));
				addresObj.put("StreetAddress1", getValue(address.getStreet()));
				addresObj.put("StreetAddress2", getValue(address.getStreet1()));
				addresObj.put("Zip", getValue(address.getZip()));
			} catch (JSONException e) {
				LogTool.e("RSAUtils", "getAddressJson", e);
			}
			
			return addresObj;
		}
	 
	 /**
	  * Stored in the C2DM_DATA preferences under the key that getBackoff reads.
	  */
	 public void setBackoff(long backoff) {
		 LogTool.d("RSAUtils", "setBackoff:" + backoff);
	    	SharePreferencesHelper.saveData(mContext, "C2DM_DATA", "backoff", Long.valueOf(backoff));
	 }
		
	public long getBackoff(){	    	
		// Returns DEFAULT_BACKOFF when no backoff has been stored.
		return SharePreferencesHelper.getDataLong(mContext, "C2DM_DATA", "backoff", Constants.C2DM.DEFAULT_BACKOFF);	    	
	}
		
	/**
	 * Clears the submitted flag first, so startClosedLoopRequest keeps pulling until the flag is
	 * set again, then asks the C2DM service to register with the sender id from resources; the
	 * PendingIntent under "app" identifies this package.
	 */
	public void register(){
		setSubmittedToCCAS(false);
		
		String senderId = mContext.getString(R.string.Email_Of_Sender);
		LogTool.d("RSAUtils", "Email_Of_Sender=" + senderId);

		Intent registrationIntent = new Intent("com.google.android.c2dm.intent.REGISTER");
		registrationIntent.putExtra("app", PendingIntent.getBroadcast(mContext, 0, new Intent(), 0));
		registrationIntent.putExtra("sender", senderId);
		mContext.startService(registrationIntent);
	}
	
	public void sendBroadcast(String action){
		Intent broadCast = new Intent(action);
		mContext.sendBroadcast(broadCast);
	}
	
	public void setSubmittedToCCAS(boolean submited) {
		LogTool.d("RSAUtils", "setSubmittedToCCAS=" + submited);
    	SharePreferencesHelper.saveData(mContext, "C2DM_DATA", "submited_to_ccas", Boolean.valueOf(submited));
    }
    
    /**
     * Defaults to false when nothing was stored, so a fresh install counts as not submitted.
     */
    public boolean hasSubmittedToCCAS() {
    	boolean result = SharePreferencesHelper.getDataBoolean(mContext, "C2DM_DATA", "submited_to_ccas", false);
    	LogTool.d("RSAUtils", "hasSubmittedToCCAS=" + result);
    	return result;
    }
    
    /**
     * Only logs when the token or profile phone is null or empty. Otherwise it clears the
     * registration shutdown flag, creates the RegistrationHandler once per instance and reuses it
     * after that, then posts a REG_DEVTKN_PUSH request with phone, token and device id.
     */
    public void sendRegisterIdToCCAS(final String registrationId){
    	String phoneNumber = ProfileInfoProvider.getProfileInfoInstance(mContext).getPersonInfo().getPhone();
    	if(registrationId == null 
				|| phoneNumber == null
				|| phoneNumber.length() == 0 
				|| registrationId.length() == 0){
    		LogTool.i("RSAUtils", "please check the phoneNumber");
	    }else {   		
	    	
	    	RegistrationHandler.setIsShutdown(mContext, false);
			
			if(mHandler == null)
	    		mHandler = new RegistrationHandler(mContext);
			
			RSAHttpHelper rsaHttpHelper = new RSAHttpHelper();
			RSARequestJSONObject rsaRequestJSONObject = new RSARequestJSONObject();
			RequestHeader header = new RequestHeader(mContext, "REG_DEVTKN_PUSH", mContext.getString(R.string.Application_Key));
			rsaRequestJSONObject.setHeader(header);
			JSONObject body = new JSONObject();
			try {
				body.put("DevicePhoneNumber", phoneNumber);
				body.put("NotificationType", "GCM");
				body.put("DeviceToken", registrationId);
				body.put("UdId", DeviceUtils.getDeviceId(mContext));
			} catch (JSONException e) {
				// A failure here is only printed; the request is still posted with the fields set
				// so far.
				e.printStackTrace();
			}
			rsaRequestJSONObject.setBody(body);
			LogTool.d("RSAUtils", "SendCCAS RegisterToken");
			rsaHttpHelper.doPost(mContext.getString(R.string.CCAS_Mobile_Gateway) , rsaRequestJSONObject.toJSON().toString(), mHandler);
    	}
    }
    
    /**
     * Asks the C2DM service to drop this package's registration, identified the same way as in
     * register.
     */
    public void unRegister(){
    	Intent unregIntent = new Intent("com.google.android.c2dm.intent.UNREGISTER");
		unregIntent.putExtra("app", PendingIntent.getBroadcast(mContext, 0, new Intent(), 0));
		mContext.startService(unregIntent);
    }
    
    /**
     * Starts PushNotificationService with the same gateway and key extras that the pull path gives
     * NotificationService.
     */
    public void getNotificationData(){
    	LogTool.d("RSAUtils", "getNotificationData");
    	Intent service = new Intent(mContext, PushNotificationService.class);
		service.putExtra("CCAS_GATEWAY", mContext.getString(R.string.CCAS_Mobile_Gateway));
		service.putExtra("ApplicationKey", mContext.getString(R.string.Application_Key));
		mContext.startService(service);
    }
	
	/**
	 * Returns the package's version name, or an empty string when it is missing or the lookup
	 * throws.
	 */
	public static String getAppVersionName(Context context) {  
		String versionName = "";
	    try {  
	        // ---get the package info---  
	        PackageManager pm = context.getPackageManager();  
	        PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);  
	        versionName = pi.versionName;  	      
	        if (versionName == null || versionName.length() <= 0) {  
	        	versionName = "";
	        }  
	    } catch (Exception e) {  
	    	LogTool.e("VersionInfo", "Exception", e);  
	    }  
	    
	    return versionName;  
	} 	 
	
	/**
	 * Static, so it is shared by all callers and at most one dialog from this helper shows at a
	 * time.
	 */
	static AlertDialog mSingleMessageDialog;
	
	/**
	 * Posts with no delay to the calling thread's Looper, so it must be called on a thread that
	 * has one. If a dialog from this helper is still showing, the new request is dropped. The
	 * dialog cannot be cancelled, so the user must pick retry or close, and each goes to the
	 * callback.
	 */
	public static void showSingleMessageDialogWithTitle(final Context context, 
													final int title, 
													final int msg,
													final int retry, final int close, final com.zalroria.rsa.utils.DialogHelper.RSADialogCallback call){
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if(mSingleMessageDialog == null || !mSingleMessageDialog.isShowing()){
		            AlertDialog.Builder builder = new AlertDialog.Builder(context);  
		            builder.setTitle(title).setMessage(msg)  
		            .setPositiveButton(retry, new DialogInterface.OnClickListener() {  
		                public void onClick(DialogInterface dialog, int which) {  
		                	call.onRetry();
		                }  
		            })  
		            .setNegativeButton(close, new DialogInterface.OnClickListener() {  
		                public void onClick(DialogInterface dialog, int which) {  
		                	call.onClose();
		                }  
		            }).setCancelable(false);
		            mSingleMessageDialog = builder.create();
					mSingleMessageDialog.show();
				}
			}
		}, 0);
		
	}
}
