/*
 * Holds the header fields sent with web-service requests, each kept as a string with a plain
 * getter and setter. The two constructors that take a context fill in what can be worked out on
 * the spot: the device ID from DeviceUtils, the registration ID and temporary VIN from
 * ProfileInfoProvider, the platform, version "1.0" and a timestamp of the current time. The
 * no-argument constructor leaves every field null, so every value must then come through the
 * setters.
 */
package com.zalroria.rsa.models;

import android.content.Context;

import com.zalroria.rsa.utils.DeviceUtils;
import com.zalroria.rsa.utils.TimeFormatUtils;

/**
 * Information about the request and the requester Header of all requests
 */
public class RequestHeader extends RSAObject {

	/**
	 * Version tag that Java serialization reads when objects of this class are serialized.
	 */
	private static final long serialVersionUID = 1L;

	private String mToken;

	private String mSource;

	private String mSessionID;

	private String mProgramCode;

	private String mPassword;

	private String mDeviceID;

	/**
	 * The type of request being sent to the web services
	 */
	private String mRequestType;

	/**
	 * The actual service request being made to the web services
	 */
	private String mRequestService;

	/**
	 * The key identifying the calling application
	 */
	private String mApplicationKey;

	/**
	 * The OS of the device
	 */
	private String mDevicePlatform;

	/**
	 * The ID of the device
	 */
	private String mMobileDeviceID;

	/**
	 * The locale of the requester
	 */
	private String mLocale;

	/**
	 * The version of the service being invoked
	 */
	private String mVersionId;

	/**
	 * The authentication token
	 */
	private String mAuthToken;

	/**
	 * The number of the request
	 */
	private String mRequestionNumber;

	/**
	 * The time the request was created
	 */
	private String mRequestTimeStamp;

	/**
	 * The registration ID of the customer
	 */
	private String mRegistrationID;

	/**
	 * Reserved for future use
	 */
	private String mReserved1;

	/**
	 * Reserved for future use
	 */
	private String mReserved2;

	/**
	 * The VIN of the vehicle
	 */
	private String mVin;

	/**
	 * Creates an empty header whose fields stay null until they are set through the setters.
	 */
	public RequestHeader() {

	}

	/**
	 * Builds a general header for the given request type and key. mRequestService, mLocale and
	 * mRequestionNumber are not assigned here and stay null, unlike in the CheckVersion
	 * constructor below.
	 */
	public RequestHeader(Context context, String requestType, String appKey) {

		// The provider supplies the stored registration ID and the temporary VIN, which are copied
		// into the header further down.
		ProfileInfoProvider provider = ProfileInfoProvider
				.getProfileInfoInstance(context);

		String deviceID = DeviceUtils.getDeviceId(context);
		// The time is captured once, in milliseconds since the epoch, and
		// TimeFormatUtils.getJsonTime formats it for mRequestTimeStamp.
		long time = System.currentTimeMillis();

		mRequestType = requestType;
		mApplicationKey = appKey;
		mDevicePlatform = "Android";
		// A device without an ID still sends a non-null mobile device ID, a fixed string of zeros.
		// After either context constructor, this field is therefore never null.
		mMobileDeviceID = (deviceID == null) ? "0000000000000"
				: deviceID;
		// The auth token starts as an empty string rather than null.
		this.setAuthToken("");
		mRegistrationID = provider.getRegistrationId();
		mVin = provider.getTempVin();
		mVersionId = "1.0";
		// The timestamp is fixed when the header is built, so a header object used again later
		// still carries its creation time.
		mRequestTimeStamp = TimeFormatUtils.getJsonTime(time);

		this.mDeviceID = getDeviceID();
		this.mPassword = getPassword();
		mProgramCode = this.getProgramCode();
		mSessionID = getSessionID();
		mSource = getSource();
		mToken = getToken();
	}

	/**
	 * Builds a header for the CheckVersion service.
	 * 
	 * @param context
	 *            Context
	 * @param appKey
	 *            ApplicationKey
	 */
	public RequestHeader(Context context, String appKey) {

		ProfileInfoProvider provider = ProfileInfoProvider
				.getProfileInfoInstance(context);
		String deviceId = DeviceUtils.getDeviceId(context);
		long time = System.currentTimeMillis();

		// Setting the token to "" first means the read-back through getAuthToken two lines down
		// also yields "".
		this.setAuthToken("");
		mApplicationKey = appKey;
		mAuthToken = getAuthToken();
		mToken = getToken();

		mDevicePlatform = "Android";
		mDeviceID = getDeviceID();
		mLocale = getLocale();
		mMobileDeviceID = (deviceId == null) ? "0000000000000"
				: deviceId;
		mPassword = getPassword();
		mProgramCode = getProgramCode();

		// Registration ID and VIN are read from the provider again for each new header, so each
		// header reflects whatever the provider holds at that moment.
		mRegistrationID = provider.getRegistrationId();
		mRequestionNumber = getRequestionNumber();
		// Unlike the general constructor, this one fixes the service name and the request type
		// ("APP_SVC"). Any other values can only be applied afterwards through the setters.
		mRequestService = "CheckVersion";
		mRequestTimeStamp = TimeFormatUtils.getJsonTime(time);
		mRequestType = "APP_SVC";
		mReserved1 = null;
		mReserved2 = null;
		mSource = getSource();
		mVersionId = "1.0";
		mVin = provider.getTempVin();

		mPassword = getPassword();
		mProgramCode = getProgramCode();
	}

	public String getToken() {
		return mToken;
	}

	public void setToken(String token) {
		mToken = token;
	}

	public String getSource() {
		return mSource;
	}

	public void setSource(String source) {
		mSource = source;
	}

	public String getSessionID() {
		return mSessionID;
	}

	public void setSessionID(String sessionID) {
		mSessionID = sessionID;
	}

	public String getProgramCode() {
		return mProgramCode;
	}

	public void setProgramCode(String programCode) {
		mProgramCode = programCode;
	}

	public String getPassword() {
		return mPassword;
	}

	public void setPassword(String password) {
		mPassword = password;
	}

	public String getDeviceID() {
		return mDeviceID;
	}

	public void setDeviceID(String deviceID) {
		mDeviceID = deviceID;
	}

	public String getRequestType() {
		return mRequestType;
	}

	public void setRequestType(String requestType) {
		mRequestType = requestType;
	}

	public String getRequestService() {
		return mRequestService;
	}

	public void setRequestService(String requestService) {
		mRequestService = requestService;
	}

	public String getApplicationKey() {
		return mApplicationKey;
	}

	public void setApplicationKey(String applicationKey) {
		mApplicationKey = applicationKey;
	}

	public String getDevicePlatform() {
		return mDevicePlatform;
	}

	public void setDevicePlatform(String devicePlatform) {
		mDevicePlatform = devicePlatform;
	}

	public String getMobileDeviceID() {
		return mMobileDeviceID;
	}

	public void setMobileDeviceID(String mobileDeviceID) {
		mMobileDeviceID = mobileDeviceID;
	}

	public String getLocale() {
		return mLocale;
	}

	public void setLocale(String locale) {
		mLocale = locale;
	}

	public String getVersionId() {
		return mVersionId;
	}

	public void setVersionId(String versionId) {
		mVersionId = versionId;
	}

	public String getAuthToken() {
		return mAuthToken;
	}

	public void setAuthToken(String authToken) {
		mAuthToken = authToken;
	}

	public String getRequestionNumber() {
		return mRequestionNumber;
	}

	public void setRequestionNumber(String requestionNumber) {
		mRequestionNumber = requestionNumber;
	}

	public String getRequestTimeStamp() {
		return mRequestTimeStamp;
	}

	public void setRequestTimeStamp(String requestTimeStamp) {
		mRequestTimeStamp = requestTimeStamp;
	}

	public String getRegistrationID() {
		return mRegistrationID;
	}

	public void setRegistrationID(String registrationID) {
		mRegistrationID = registrationID;
	}

	public String getReserved1() {
		return mReserved1;
	}

	public void setReserved1(String reserved1) {
		mReserved1 = reserved1;
	}

	public String getReserved2() {
		return mReserved2;
	}

	public void setReserved2(String reserved2) {
		mReserved2 = reserved2;
	}

	public String getVin() {
		return mVin;
	}

	public void setVin(String vin) {
		mVin = vin;
	}
}
