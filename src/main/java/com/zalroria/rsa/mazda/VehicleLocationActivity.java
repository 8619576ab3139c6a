/*
 * Lets the user choose where the vehicle is for a roadside request: one of the profile's saved
 * addresses, a separate new-address screen, or the device's current position. Current position
 * comes from the GPS and network providers through one shared listener. A 45-second timer falls
 * back to the last network fix, and the accepted coordinates are then posted to a gateway for
 * reverse geocoding. Replies from the timer, the listener and the HTTP helpers all arrive as
 * messages on one Handler, which shows dialogs, saves an emergency call request, or hands the
 * address and coordinates to the roadside assistance screen. The shared isCancel flag makes
 * replies that arrive after the user cancels or closes a dialog be ignored.
 */
package com.zalroria.rsa.mazda;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalroria.rsa.component.RSATextView;
import com.zalroria.rsa.constants.Constants;
import com.zalroria.rsa.exception.RSAException;
import com.zalroria.rsa.mazda.utilities.ActivityHelper;
import com.zalroria.rsa.mazda.utilities.RSAUtils;
import com.zalroria.rsa.models.Address;
import com.zalroria.rsa.models.CallRequestProvider;
import com.zalroria.rsa.models.Coordinates;
import com.zalroria.rsa.models.ProfileInfoProvider;
import com.zalroria.rsa.models.RSARequestJSONObject;
import com.zalroria.rsa.models.RequestHeader;
import com.zalroria.rsa.utils.DialogHelper;
import com.zalroria.rsa.utils.JSONUtils;
import com.zalroria.rsa.utils.LogTool;
import com.zalroria.rsa.utils.RSAHttpHelper;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for its own two fixed buttons; each saved-address row gets a separate
 * ClickAddressListener instead.
 */
public class VehicleLocationActivity extends BaseActivity implements
		View.OnClickListener {

	private LinearLayout mChooseLocationLayout;
	private RSATextView mUseMyCurrentTextView;
	private RSATextView mEnterNewAddressTextView;
	private LocationManager mLocationManager = null;
	boolean gps_ok = false;
	boolean agps_ok = false;
	private AlertDialog mAlertDialog;
	private DialogHelper.RSADialogCallbackOnlyBtn mOpenSecurityLocationCallBack = null;
	/**
	 * Request code passed when the "open GPS" dialog sends the user to the system location-source
	 * settings.
	 */
	private final int LOCATION_SECURITY_REQUEST_CODE = 256;
	/**
	 * Coordinates of the accepted fix, written either by the listener's success path or by the
	 * timer fallback. They are read later by sendLocationToServer, taskdoPost and the handler when
	 * it builds the location JSON.
	 */
	private double mLat;
	private double mLng;
	private ProgressDialog mProgressDialog = null;
	private Timer mTimer = null;// time to control GPS open time
	private ConnectivityManager mConnectionManager = null;
	public LocationListener mgpsLocationlistener = null;
	/**
	 * Address from the last reverse-geocode reply in emergency mode; saveCallResonRequestCallback
	 * reuses it when retrying a failed save.
	 */
	private JSONObject mAddressJsonObject;
	/**
	 * Holds {"Coordinates": {Latitude, Longitude}} for the last coordinates sent for geocoding,
	 * built in sendLocationToServer and passed when saving a roadside request. It stays null if no
	 * current-location lookup has run, for example when a saved address is tapped first.
	 */
	private JSONObject mCoordinatesJsonObject;
	/**
	 * Latest network-provider fix as [latitude, longitude], held while GPS is also enabled. Both
	 * elements at 0 count as "no fix", so the timer reports a timeout; initCurrentLocations resets
	 * them to 0 before each lookup.
	 */
	private double[] mAgpsDatas = new double[2];
	private RSAUtils mUtils;
	private DialogHelper.RSADialogCallback mTimeoutCallback = null;
	/**
	 * Parsed from the SAVE_ROADSIDE_CALL_REQUEST_JSON extra. Its string form is forwarded to the
	 * next screens, and the object itself is sent when saving; it stays null if parsing fails.
	 */
	private JSONObject mCallRequestJsonObject;
	/**
	 * Set when the user cancels the wait or closes a dialog, and EVENT_TIME_TO_LOAD_DATA messages
	 * are dropped while it is true. Each new lookup, send or retry clears it first.
	 */
	private boolean isCancel = false;

	/**
	 * Chooses between saving the call request from this screen (emergency) and forwarding the
	 * location to RoadAssistanceActivity (any other call type).
	 */
	private boolean isEmergency = false;
	/**
	 * Retry/close actions for the geocoding step. It is built lazily in sendLatLngForAddress and
	 * also handed to the no-address dialog, the reply-parse-failure dialog and handlerException.
	 */
	private DialogHelper.RSADialogCallback mConnectionIssueCallBack = null;

	@Override
	public void onCreateEqually(Bundle savedInstanceState) throws RSAException {
		super.onCreateEqually(savedInstanceState);
		// Sets this screen's layout and title before any findViewById call below, since those
		// views only exist once the layout is set.
		ActivityHelper.setLayoutTitle(VehicleLocationActivity.this,
				R.layout.vehiclelocation, R.string.vehicle_location_title);
		// Opens the analytics session, tags this screen, and uploads the pending events.
		localyticsSession.open();
		this.localyticsSession.tagScreen("Vehicle location Screen");
		this.localyticsSession.upload();
		mChooseLocationLayout = (LinearLayout) findViewById(R.id.LinearLayoutChooseLocation);
		mUseMyCurrentTextView = (RSATextView) findViewById(R.id.ButtonUseMyCurrentLocation);
		mEnterNewAddressTextView = (RSATextView) findViewById(R.id.ButtonEnterNewAddress);
		mUseMyCurrentTextView.setOnClickListener(this);
		mEnterNewAddressTextView.setOnClickListener(this);

		// The extra carries the pending call request as JSON text. If parsing fails, the exception
		// is only printed and mCallRequestJsonObject stays null.
		String mCallRequest = getIntent().getStringExtra(
				"SAVE_ROADSIDE_CALL_REQUEST_JSON");
		try {
			mCallRequestJsonObject = new JSONObject(mCallRequest);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// mUtils is created here because the emergency check below reads the raw request string
		// through it.
		mUtils = new RSAUtils(this);

		// check the call type is emergency
		isEmergency = mUtils.isEmergency(mCallRequest);
	}

	/**
	 * Rebuilds the saved-address rows from the profile. It runs from onStartEqually, so every
	 * return to this screen shows the current list.
	 */
	private void init() {
		ProfileInfoProvider mProfileInfoProvider = ProfileInfoProvider
				.getProfileInfoInstance(this);

		List<Address> addresses = mProfileInfoProvider.getLocations();

		inflater(addresses);
	}

	@Override
	public void onStartEqually() throws RSAException {
		super.onStartEqually();
		// Existing rows are removed first because init appends one view per address; without this,
		// returning to the screen would show each address twice.
		if (mChooseLocationLayout != null) {
			mChooseLocationLayout.removeAllViewsInLayout();
		}
		init();
	}

	@Override
	public void onStopEqually() throws RSAException {
		super.onStopEqually();
		// Closes the analytics session and uploads its events when the screen stops.
		if (localyticsSession != null) {
			localyticsSession.close();
			localyticsSession.upload();
		}
	}

	@Override
	public void onDestroyEqually() throws RSAException {
		super.onDestroyEqually();
		// Stops location updates and the location wait's timer when the activity is destroyed.
		shutdownGPS();
		if (mTimer != null) {
			mTimer.cancel();
		}
	}

	/**
	 * Restarts a current-location lookup. Unlike useCurrentLocation, it calls initCurrentLocations
	 * only when the manager or listener is missing, so otherwise mAgpsDatas and isCancel keep
	 * their current values.
	 */
	private void reOpenGPS() {
		if (mLocationManager == null || mgpsLocationlistener == null) {
			initCurrentLocations();
		}
		// check which providers are enabled
		boolean isGPSenable = mLocationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean isAGPSenable = mLocationManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

		// With neither provider enabled no fix can arrive, so the user is sent to the system
		// location settings instead of being made to wait.
		if (!isGPSenable && !isAGPSenable) {

			mOpenSecurityLocationCallBack = new DialogHelper.RSADialogCallbackOnlyBtn() {

				@Override
				public void onOk() {
					Intent intent = new Intent(
							android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					startActivityForResult(intent,
							LOCATION_SECURITY_REQUEST_CODE);
				}
			};
			if (mAlertDialog != null && mAlertDialog.isShowing())
				mAlertDialog.dismiss();
			DialogHelper.alertDialog(this, R.string.openGPS, R.string.ok,
					mOpenSecurityLocationCallBack);
		} else {
			// register for location updates
			if (isGPSenable) {
				Criteria gpsCriteria = getCriteria(LocationManager.GPS_PROVIDER);
				gpsCriteria.setAccuracy(Criteria.ACCURACY_FINE);
				mLocationManager.getBestProvider(gpsCriteria, true);

				mLocationManager
						.requestLocationUpdates(mLocationManager
								.getBestProvider(gpsCriteria, true), 0, 0,
								mgpsLocationlistener);
			}
			if (isAGPSenable) {
				Criteria agpsCriteria = getCriteria(LocationManager.NETWORK_PROVIDER);
				mLocationManager
						.requestLocationUpdates(mLocationManager
								.getBestProvider(agpsCriteria, true), 0, 0,
								mgpsLocationlistener);

			}
			// The wait dialog goes up only after both registrations, so its cancel action always
			// has a registered listener to remove.
			showProgressDialog();

			if (mTimer != null) {
				mTimer.cancel();
				mTimer.purge();
			}
			mTimer = new Timer();
			// Runs on the Timer's own thread once 45 seconds pass without an accepted fix. It
			// stops updates and reports through mHandler, so the dialogs are shown from the
			// handler rather than the timer thread.
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					mLocationManager.removeUpdates(mgpsLocationlistener);
					// For example, if only a network fix of 40.1, -74.2 arrived while GPS stayed
					// silent, those values become mLat/mLng and success is posted; if nothing
					// arrived, a timeout is posted.
					if (mAgpsDatas[0] == 0 && mAgpsDatas[1] == 0) {
						Message message = new Message();
						message.what = Constants.GPS_FINDING_TIMEOUT;
						mHandler.sendMessage(message);
					} else {
						mLat = mAgpsDatas[0];
						mLng = mAgpsDatas[1];

						Message message = new Message();
						message.what = Constants.GPS_FINDING_SUCCESS;
						mHandler.sendMessage(message);
					}
				}
			};
			// time to control GPS open time: 45 Seconds
			mTimer.schedule(task, 45000);
		}

	}

	/**
	 * Detaches the shared listener. The null checks are needed because onDestroy or a dialog's
	 * close action can run before any lookup created the manager or the listener.
	 */
	private void shutdownGPS() {
		if (mLocationManager != null && mgpsLocationlistener != null) {
			mLocationManager.removeUpdates(mgpsLocationlistener);
		}
	}

	/**
	 * Resets the per-lookup state and lazily creates the location manager and the single listener
	 * that both providers report to. The listener is created once and reused by every later
	 * lookup.
	 */
	private void initCurrentLocations() {
		gps_ok = false;
		agps_ok = false;
		isCancel = false;
		mAgpsDatas[0] = 0;
		mAgpsDatas[1] = 0;
		// initialize manager, referenced system service
		if (mLocationManager == null) {
			mLocationManager = (LocationManager) this
					.getSystemService(LOCATION_SERVICE);
		}
		if (mgpsLocationlistener == null) {
			mgpsLocationlistener = new LocationListener() {

				@Override
				public void onStatusChanged(String provider, int status,
						Bundle extras) {

				}

				@Override
				public void onProviderEnabled(String provider) {

				}

				@Override
				public void onProviderDisabled(String provider) {

				}

				@Override
				public void onLocationChanged(Location location) {
					String provide_Name = location.getProvider();
					float accuracy = location.getAccuracy();
					LogTool.d(getClass().getName(), "accuracy" + accuracy);

					// A network fix is final only when GPS is disabled. With GPS enabled it is
					// held in mAgpsDatas, and the wait continues for a GPS fix or the timer; a
					// later network fix overwrites the earlier one.
					if (provide_Name.equals(LocationManager.NETWORK_PROVIDER)) {
						boolean isGPSenable = mLocationManager
								.isProviderEnabled(LocationManager.GPS_PROVIDER);
						if (isGPSenable) {
							// keep the network fix as a fallback while waiting for GPS
							mAgpsDatas[0] = location.getLatitude();
							mAgpsDatas[1] = location.getLongitude();
							LogTool.d(getClass().getName(),
									"waitting for GPS data!");
						} else {
							LogTool.d(getClass().getName(),
									"Get Data from A-GPS Successfully");
							sendMessageAfterLocationSuccess(location);
						}

					} else {
						// A fix from any provider other than network (GPS here) is accepted at
						// once.
						LogTool.d(getClass().getName(),
								"Get Data from GPS Successfully");
						sendMessageAfterLocationSuccess(location);
					}

				}

			};
		}
	}

	/**
	 * Ends the lookup on the first accepted fix. It stops updates so no second fix is reported,
	 * stores the coordinates, and cancels the timer so its pending task cannot post a timeout or a
	 * second success.
	 */
	private void sendMessageAfterLocationSuccess(Location location) {

		mLocationManager.removeUpdates(mgpsLocationlistener);

		mLat = location.getLatitude();
		mLng = location.getLongitude();
		if (mTimer != null) {
			// stop the timer task
			mTimer.cancel();
			mTimer.purge();
		}
		Message message = new Message();
		message.what = Constants.GPS_FINDING_SUCCESS;
		mHandler.sendMessage(message);
	}

	/**
	 * Adds one row per saved address, in list order. Every address type, including "Other", ends
	 * in the same per-row inflater.
	 */
	private void inflater(List<Address> mAddresseList) {
		for (Address address : mAddresseList) {
			if (address.getType().equals("Other")) {
				if (JSONUtils.isEmpty(mUtils.getAddressJson(address))) {
					inflater(mChooseLocationLayout, address);
				} else {
					inflater(mChooseLocationLayout, address);
				}
			} else {
				inflater(mChooseLocationLayout, address);
			}
		}
	}

	/**
	 * Second step after a fix: it checks connectivity, then posts mLat/mLng for reverse geocoding.
	 * A retry from the connection dialog reruns this method with the same coordinates, not a new
	 * fix.
	 */
	private void sendLatLngForAddress(boolean isTry) {

		// Cleared so the handler does not drop the geocoding reply.
		isCancel = false;

		if (mConnectionIssueCallBack == null) {
			// Built once and reused. onRetry resends the current mLat/mLng.
			mConnectionIssueCallBack = new DialogHelper.RSADialogCallback() {

				@Override
				public void onRetry() {
					sendLatLngForAddress(true);
				}

				@Override
				public void onEnter() {

				}

				@Override
				public void onClose() {
					isCancel = true;
					shutdownGPS();
				}

			};
		}
		// When offline, the wait dialog is closed and a retry/close dialog is shown; choosing
		// retry calls this method again.
		if (!isConnected()) {
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.cancel();
			}
			if (mAlertDialog != null && mAlertDialog.isShowing()) {
				mAlertDialog.dismiss();
			}
			DialogHelper.alertDialog(this, R.string.connection_issue_title,
					R.string.connection_issue_text, R.string.retry,
					R.string.close, mConnectionIssueCallBack);
		} else {
			// On the first call from the handler the lookup's progress dialog is still showing and
			// is reused. After a retry it was cancelled, so a new one is shown.
			if (mProgressDialog == null || !mProgressDialog.isShowing())
				showProgressDialog();
			sendLocationToServer();
		}

	}

	/**
	 * True only when an active network exists and reports that it is connected; no active network
	 * (null) counts as offline.
	 */
	private boolean isConnected() {
		if (mConnectionManager == null)
			mConnectionManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = mConnectionManager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Starts a fresh lookup. It resets state through initCurrentLocations, registers the shared
	 * listener with each enabled provider, shows the wait dialog, and arms a timer that either
	 * adopts the held network fix or reports a timeout.
	 */
	private void useCurrentLocation() {
		initCurrentLocations();
		// check which providers are enabled
		boolean isGPSenable = mLocationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean isAGPSenable = mLocationManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

		if (!isGPSenable && !isAGPSenable) {

			mOpenSecurityLocationCallBack = new DialogHelper.RSADialogCallbackOnlyBtn() {

				@Override
				public void onOk() {
					Intent intent = new Intent(
							android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					startActivityForResult(intent,
							LOCATION_SECURITY_REQUEST_CODE);
				}
			};
			if (mAlertDialog != null && mAlertDialog.isShowing())
				mAlertDialog.dismiss();
			DialogHelper.alertDialog(this, R.string.openGPS, R.string.ok,
					mOpenSecurityLocationCallBack);
		} else {
			// register for location updates
			if (isGPSenable) {
				Criteria gpsCriteria = getCriteria(LocationManager.GPS_PROVIDER);
				gpsCriteria.setAccuracy(Criteria.ACCURACY_FINE);
				mLocationManager.getBestProvider(gpsCriteria, true);

				// Minimum time 0 and minimum distance 0 ask for each fix as soon as the provider
				// has one, so the first usable fix ends the wait.
				mLocationManager
						.requestLocationUpdates(mLocationManager
								.getBestProvider(gpsCriteria, true), 0, 0,
								mgpsLocationlistener);
			}
			if (isAGPSenable) {
				Criteria agpsCriteria = getCriteria(LocationManager.NETWORK_PROVIDER);
				mLocationManager
						.requestLocationUpdates(mLocationManager
								.getBestProvider(agpsCriteria, true), 0, 0,
								mgpsLocationlistener);
			}
			showProgressDialog();

			// Any timer left from an earlier lookup is cancelled, so only one timeout task can
			// fire per lookup.
			if (mTimer != null) {
				mTimer.cancel();
				mTimer.purge();
			}
			mTimer = new Timer();
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					mLocationManager.removeUpdates(mgpsLocationlistener);
					// Same fallback rule as above: both 0 posts GPS_FINDING_TIMEOUT for the timeout
					// dialog, anything else posts GPS_FINDING_SUCCESS with the held network fix.
					if (mAgpsDatas[0] == 0 && mAgpsDatas[1] == 0) {
						Message message = new Message();
						message.what = Constants.GPS_FINDING_TIMEOUT;
						mHandler.sendMessage(message);
					} else {
						mLat = mAgpsDatas[0];
						mLng = mAgpsDatas[1];

						Message message = new Message();
						message.what = Constants.GPS_FINDING_SUCCESS;
						mHandler.sendMessage(message);
					}
				}
			};
			// time to control GPS open time: 45 Seconds
			mTimer.schedule(task, 45000);
		}
	}

	/**
	 * Shows the non-cancelable "finding location" wait. Its own cancel action stops the timer and
	 * the location updates and sets isCancel, so a reply that arrives later is ignored.
	 */
	private void showProgressDialog() {
		if (mAlertDialog != null && mAlertDialog.isShowing())
			mAlertDialog.dismiss();
		// A new dialog object replaces mProgressDialog each time, so the handler always closes the
		// latest one.
		mProgressDialog = new ProgressDialog(this);
		String msg = getResources().getString(R.string.find_location);
		DialogHelper.RSAProgressDialogCallback gpsFindingCallback = new DialogHelper.RSAProgressDialogCallback() {
			@Override
			public void onCancle() {
				if (mTimer != null) {
					mTimer.cancel();
					mTimer.purge();
				}
				isCancel = true;
				mLocationManager.removeUpdates(mgpsLocationlistener);
			}
		};
		mProgressDialog.setCancelable(false);
		DialogHelper.progressDialog(mProgressDialog, this, 0, msg, null,
				gpsFindingCallback);
	}

	/**
	 * Builds provider-selection criteria: fine accuracy and high power for GPS, coarse accuracy
	 * and medium power for any other provider. Neither asks for altitude, bearing or speed, and
	 * both allow cost. getBestProvider, called with enabledOnly true, then picks among the enabled
	 * providers that match.
	 */
	private Criteria getCriteria(String provider) {
		Criteria criteria = new Criteria();
		if (LocationManager.GPS_PROVIDER.equals(provider)) {
			// locate the highest accuracy and take the most consumption of power
			criteria.setAccuracy(Criteria.ACCURACY_FINE);
			// take the most consumption of power
			criteria.setPowerRequirement(Criteria.POWER_HIGH);
		} else {
			// locate accuracy
			criteria.setAccuracy(Criteria.ACCURACY_COARSE);
			// consume medium power
			criteria.setPowerRequirement(Criteria.POWER_MEDIUM);
		}
		// altitude information not required
		criteria.setAltitudeRequired(false);
		// orientation information not required
		criteria.setBearingRequired(false);
		// speed information not required
		criteria.setSpeedRequired(false);
		// allow providers that may incur a cost
		criteria.setCostAllowed(true);
		return criteria;
	}

	/**
	 * Handles a tap on one saved-address row. Only rows whose address passed isHasValue get this
	 * listener.
	 */
	private class ClickAddressListener implements View.OnClickListener {

		private Address address;
		private TextView showAddress;

		public ClickAddressListener(Address address, TextView showAddress) {

			this.address = address;
			this.showAddress = showAddress;

		}

		/**
		 * True when the city is non-null and non-empty.
		 */
		public boolean getValue() {
			String city = address.getCity();
			if (city == null || city.equals("")) {
				return false;
			}
			{
				return true;
			}

		}

		@Override
		public void onClick(View v) {
			if(localyticsSession != null){
				localyticsSession.tagEvent("Vehicle Location - Vehicle Location Request");
			}
			// Emergency path: the tapped address is saved with the call request right away. Each
			// null field is written as JSON null, so every key is present.
			if (isEmergency) {
				JSONObject mAddressJsonObject = new JSONObject();
				try {
					mAddressJsonObject.put("City",
							address.getCity() == null ? JSONObject.NULL
									: address.getCity());
					mAddressJsonObject.put("Country",
							address.getCountry() == null ? JSONObject.NULL
									: address.getCountry());
					mAddressJsonObject.put("State",
							address.getState() == null ? JSONObject.NULL
									: address.getState());
					mAddressJsonObject.put("StreetAddress1",
							address.getStreet() == null ? JSONObject.NULL
									: address.getStreet());
					mAddressJsonObject.put("StreetAddress2", address
							.getStreet1() == null ? JSONObject.NULL : address
							.getStreet1());
					mAddressJsonObject.put("Zip",
							address.getZip() == null ? JSONObject.NULL : address
									.getZip());

					// Cleared so the save reply is handled. mCoordinatesJsonObject holds the
					// coordinates from the last current-location lookup, or null if none ran.
					isCancel = false;
					mUtils.saveRoadsideCallRequest(
							mCallRequestJsonObject,
							mAddressJsonObject,
							mCoordinatesJsonObject,
							mHandler);
					waiting(getString(R.string.mazda_assist_sending_data_title_new),
							getString(R.string.mazda_assist_sending_data));

				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {

				// Non-emergency path: the address goes to RoadAssistanceActivity under LOCATION as
				// {"Address": {...}}, with Country and StreetAddress2 set to JSON null and no
				// coordinates attached.
				Intent intent = new Intent(VehicleLocationActivity.this,
						RoadAssistanceActivity.class);

				intent.putExtra("SAVE_ROADSIDE_CALL_REQUEST_JSON",
						mCallRequestJsonObject.toString());
				JSONObject mAddressJsonObject = new JSONObject();
				JSONObject locationJsonObject = new JSONObject();
				try {
					mAddressJsonObject.put("City", address.getCity());
					mAddressJsonObject.put("Country", JSONObject.NULL);
					mAddressJsonObject.put("State", address.getState());
					mAddressJsonObject.put("StreetAddress1", address.getStreet());
					mAddressJsonObject.put("StreetAddress2", JSONObject.NULL);
					mAddressJsonObject.put("Zip", address.getZip());

					locationJsonObject.put("Address", mAddressJsonObject);

				} catch (JSONException e) {
					e.printStackTrace();
				}

				intent.putExtra("LOCATION", locationJsonObject.toString());
				startActivity(intent);
			}
		}

	}

	/**
	 * A row is usable only when zip, city, state and street are all non-null and non-empty. For
	 * example, an address with an empty zip is shown dimmed and gets no click listener.
	 */
	private boolean isHasValue(Address address) {
		String zip = address.getZip();
		String city = address.getCity();
		String state = address.getState();
		String street = address.getStreet();
		if (zip == null || zip.equals("") || city == null || city.equals("")
				|| state == null || state.equals("") || street == null
				|| street.equals("")) {
			return false;
		}
		return true;
	}

	/**
	 * Inflates one row, labels it with the upper-cased address type, and appends it to parentView.
	 * getType() must be non-null, since it is dereferenced here and in the list inflater.
	 */
	private void inflater(ViewGroup parentView, Address address) {
		View view = LayoutInflater.from(this).inflate(R.layout.choose_location,
				null);
		LinearLayout linearLayout = (LinearLayout) view
				.findViewById(R.id.linear_vehicleLocation);
		RSATextView textViewVehicleLocation = (RSATextView) view
				.findViewById(R.id.TextViewVehicleLocation);

		boolean hasValue = isHasValue(address);
		if (!hasValue) {
			// mutate() gives this row's background its own drawable state, so lowering its alpha
			// does not dim other rows that share the same drawable.
			linearLayout.getBackground().mutate().setAlpha(80);
			textViewVehicleLocation.setBackgroundDrawable(null);
			textViewVehicleLocation.setTextColor(Color.parseColor("#A6AAA9"));
		} else {
			linearLayout
					.setOnClickListener(new ClickAddressListener(address,
							textViewVehicleLocation));
		}
		textViewVehicleLocation.setText(address.getType().toUpperCase());
		parentView.addView(view);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// Hides the soft keyboard when a click on the background view reaches this listener.
		case R.id.vehiclelocation_background:
			InputMethodManager imm = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(),
					InputMethodManager.RESULT_UNCHANGED_SHOWN);
			break;
		case R.id.ButtonUseMyCurrentLocation:
			if(localyticsSession != null){
				localyticsSession.tagEvent("Vehicle Location - Use Currentlocation addrees Request");
			}
			
			// Starts a new lookup each time, which resets any held network fix and replaces any
			// running timer.
			useCurrentLocation();

			break;
		case R.id.ButtonEnterNewAddress:
			if(localyticsSession != null){
				localyticsSession.tagEvent("Vehicle Location - New Address Request");
			}

			// New-address entry continues in NewAddressActivity with the same call request.
			Intent intent = new Intent(this, NewAddressActivity.class);
			intent.putExtra("SAVE_ROADSIDE_CALL_REQUEST_JSON",
					mCallRequestJsonObject.toString());
			startActivity(intent);

			break;

		}
	}

	/**
	 * Stores the coordinates for a later save, then sends a reverse-geocoding request of type
	 * RVRS_GEOCD. The handler matches that type against the reply's ResponseType and RequestType.
	 */
	private void sendLocationToServer() {

		JSONObject temp = new JSONObject();
		try {
			temp.put("Latitude", mLat);
			temp.put("Longitude", mLng);

			// A new object is built on every call, so a later save always sends the coordinates of
			// the latest lookup.
			mCoordinatesJsonObject = new JSONObject();
			mCoordinatesJsonObject.put("Coordinates", temp);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		RequestHeader mHeader = new RequestHeader(this, "RVRS_GEOCD",
				getString(R.string.Application_Key));
		taskdoPost(mHeader);

	}

	/**
	 * Wraps the header and a body of {"Coordinates": ...} built from mLat/mLng into the gateway
	 * request object. It posts that object's JSON text to the gateway URL, with mHandler as the
	 * target for the reply.
	 */
	public void taskdoPost(RequestHeader mHeader) {
		RSARequestJSONObject obj = new RSARequestJSONObject();
		obj.setHeader(mHeader);

		JSONObject bodyObject = new JSONObject();
		Coordinates coordinates = new Coordinates();
		coordinates.setLatitude(mLat);
		coordinates.setLongitude(mLng);

		try {
			bodyObject.put("Coordinates", coordinates.toJSON());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		obj.setBody(bodyObject);
		String Url = getString(R.string.CCAS_Mobile_Gateway);
		RSAHttpHelper task = new RSAHttpHelper();
		Log.d("VehicleLocationActivity", obj.toJSON().toString());
		task.doPost(Url, obj.toJSON().toString(), mHandler);
	}

	/**
	 * Message codes: GPS_FINDING_TIMEOUT means no fix before the timeout, GPS_FINDING_SUCCESS means
	 * a fix is stored in mLat/mLng, and EVENT_TIME_TO_LOAD_DATA is the result of a request posted
	 * with this handler, carrying an Exception or the reply JSONObject.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			// Messages that arrive after the activity has started finishing are ignored, so no
			// dialog is shown on a closing window.
			if (!isFinishing()) {
				// Every message except GPS_FINDING_SUCCESS ends the current wait, so the progress
				// dialog is closed here. On GPS_FINDING_SUCCESS the same dialog stays up while the
				// coordinates are sent for reverse geocoding.
				if (Constants.GPS_FINDING_SUCCESS != msg.what) {
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.cancel();
					}
				}
				switch (msg.what) {


				case Constants.GPS_FINDING_TIMEOUT:
					// The timeout dialog offers cancel, enter a new address, and retry. Its
					// callback is built once and reused for later timeouts.
					if (mTimeoutCallback == null) {
						mTimeoutCallback = new DialogHelper.RSADialogCallback() {

							@Override
							public void onRetry() {
								// Retry runs a full new lookup, which also resets the held network
								// fix and isCancel.
								useCurrentLocation();

							}

							@Override
							public void onClose() {
								isCancel = true;
								shutdownGPS();
							}

							@Override
							public void onEnter() {
								if(localyticsSession != null){
									localyticsSession.tagEvent("Vehicle Location - New address Request");
								}
								
								Intent intent = new Intent(
										VehicleLocationActivity.this,
										NewAddressActivity.class);
								intent.putExtra(
										"SAVE_ROADSIDE_CALL_REQUEST_JSON",
										mCallRequestJsonObject.toString());
								startActivity(intent);

							}
						};
					}

					if (mAlertDialog != null && mAlertDialog.isShowing())
						mAlertDialog.dismiss();

					DialogHelper.alertDialog(VehicleLocationActivity.this,
							R.string.gpsErrorTitle, R.string.gpsError,
							R.string.cancel, R.string.enter_new_address,
							R.string.retry, mTimeoutCallback);
					break;
				case Constants.GPS_FINDING_SUCCESS:
					// Continues with the connectivity check and reverse geocoding while the
					// lookup's progress dialog stays up.
					sendLatLngForAddress(false);
					break;
				case Constants.EVENT_TIME_TO_LOAD_DATA:
					// A reply to a request the user cancelled is dropped.
					if (isCancel) {
						return;
					}
					// A failed save shows the error with a single button that places a call.
					// Failures of any other request type go to handlerException with the
					// RequestType from the message's data.
					if (msg.obj instanceof Exception) {
						Exception e = (Exception) msg.obj;
						Throwable cause = e.getCause();
						String requestType = msg.getData().getString(
								"RequestType");

						if ("SAVE_RSA_DTA".equals(requestType)) {
							if (mAlertDialog != null && mAlertDialog.isShowing())
								mAlertDialog.dismiss();

							DialogHelper.alertDialog(
									VehicleLocationActivity.this,
									R.string.response_error, R.string.ok,
									makeCallResonRequestCallback);
						} else {
							handlerException(cause, requestType);
							return;
						}
						return;
					}

					// A reply is sorted in this order: an empty body, a save result
					// (TransactionId), then a geocoding result (Address).
					if (msg.obj instanceof JSONObject) {
						JSONObject jsonObj = (JSONObject) msg.obj;
						Log.d("VehicleLocationActivity", jsonObj.toString());
						String responseType = "";
						try {
							responseType = jsonObj.getJSONObject("Header")
									.getString("ResponseType");
							// A missing or JSON-null Body means no result: a "no address" dialog
							// for a geocoding reply, or the save-error dialog for a save reply.
							// Any other response type ends here without a dialog.
							Object object = jsonObj.opt("Body");
							if (object == null || JSONObject.NULL.equals(object)) {
								if ("RVRS_GEOCD".equals(responseType)) {

									if (mAlertDialog != null
											&& mAlertDialog.isShowing())
										mAlertDialog.dismiss();

									DialogHelper
											.alertDialog(
													VehicleLocationActivity.this,
													R.string.no_address,
													R.string.close,
													R.string.retry,
													mConnectionIssueCallBack);
								} else if ("SAVE_RSA_DTA".equals(responseType)) {

									if (mAlertDialog != null
											&& mAlertDialog.isShowing())
										mAlertDialog.dismiss();

									DialogHelper.alertDialog(
											VehicleLocationActivity.this,
											R.string.response_error,
											R.string.ok,
											makeCallResonRequestCallback);
								}
								return;
							}
							JSONObject bodyObject = jsonObj
									.getJSONObject("Body");
							// A TransactionId marks a successful save reply. In emergency mode the
							// call is first recorded locally; in every case the call is then
							// placed and the follow-up request is started.
							if (bodyObject.has("TransactionId")) {
								if (isEmergency) {

									// save the emergency call request
									JSONObject saveRequest = new JSONObject();
									JSONObject service = new JSONObject();
									service.put("ServiceType",
											"Emergency Call");
									service.put("ServiceName",
											"Emergency Call");

									// The pattern gives the month without padding, a two-digit day
									// and year, and 12-hour time with an AM/PM marker, in the
									// device's default locale and time zone.
									SimpleDateFormat curFormater = new SimpleDateFormat(
											"M/dd/yy h:mma");

									Date dateObj = new Date();

									String newDateStr = curFormater
											.format(dateObj);

									service.put("TimeOfDispatch",
											newDateStr);

									ProfileInfoProvider profileInfoProvider = ProfileInfoProvider
											.getProfileInfoInstance(VehicleLocationActivity.this);
									// Vin, CustomerReferenceNumber and ServiceType are added only
									// when a temporary VIN exists; Service is always added.
									if (profileInfoProvider.getTempVin() != null) {
										String vin = profileInfoProvider
												.getTempVin();
										saveRequest.put("Vin", vin);

										String refnumber = profileInfoProvider
												.getPersonInfo().getPhone();
										saveRequest.put(
												"CustomerReferenceNumber",
												refnumber);

										saveRequest.put("ServiceType",
												"Emergency Call");

									}
									saveRequest.put("Service", service);

									CallRequestProvider.saveCallRequest(
											VehicleLocationActivity.this,
											null, saveRequest);
								}

								mUtils.doCall(true);
								mUtils.startClosedLoopRequest();

								return;
							}
							// Any other body is a geocoding reply. getJSONObject throws when
							// Address is missing, which lands in the catch below and shows the
							// connection retry dialog.
							JSONObject address = bodyObject
									.getJSONObject("Address");
							if (address == null) {
								isCancel = true;
								DialogHelper.alertDialog(
										VehicleLocationActivity.this,
										R.string.no_address, R.string.close);
								return;
							}

							// Address fields are copied with the zip cut to five characters, and
							// the coordinates that were sent for geocoding are attached beside
							// them.
							JSONObject addressJsonObject = parseAddressObj(address);

							JSONObject coordinatesJsonObj = new JSONObject();
							coordinatesJsonObj.put("Latitude", mLat);
							coordinatesJsonObj.put("Longitude", mLng);

							JSONObject locationJsonObject = new JSONObject();
							locationJsonObject.put("Address",
									addressJsonObject);
							locationJsonObject.put("Coordinates",
									coordinatesJsonObj);
							// Emergency path: the request is saved at once with the geocoded
							// address and the combined location object. The address is also kept
							// in mAddressJsonObject for saveCallResonRequestCallback's retry.
							if (isEmergency) {
								mAddressJsonObject = addressJsonObject;
								mUtils.saveRoadsideCallRequest(
										mCallRequestJsonObject,
										addressJsonObject,
										locationJsonObject, mHandler);
								waiting(getString(R.string.mazda_assist_sending_data_title_new),
										getString(R.string.mazda_assist_sending_data));

							} else {
								gotoRoadAssistanceActivity(locationJsonObject);
							}

						} catch (JSONException e1) {
							// Parse failures of a save reply get the single-button call dialog;
							// any other reply gets the connection retry dialog.
							if ("SAVE_RSA_DTA".equals(responseType)) {

								if (mAlertDialog != null
										&& mAlertDialog.isShowing())
									mAlertDialog.dismiss();

								DialogHelper.alertDialog(
										VehicleLocationActivity.this,
										R.string.response_error, R.string.ok,
										makeCallResonRequestCallback);
							} else {
								DialogHelper
										.alertDialog(
												VehicleLocationActivity.this,
												R.string.connection_issue_title,
												R.string.connection_issue_text,
												R.string.retry, R.string.close,
												mConnectionIssueCallBack);

							}
							e1.printStackTrace();
						}
					}
					break;
				default:
					break;
				}
			}
		}
	};
	
	

	/**
	 * Passes the address-plus-coordinates JSON under LOCATION, together with the unchanged call
	 * request, to the roadside assistance screen.
	 */
	private void gotoRoadAssistanceActivity(JSONObject locationJsonObject) {
		LogTool.d("VehicleLoactionActivity", "locationJsonObject="
				+ locationJsonObject.toString());
		Intent intent = new Intent(VehicleLocationActivity.this,
				RoadAssistanceActivity.class);
		intent.putExtra("LOCATION", locationJsonObject.toString());
		intent.putExtra("SAVE_ROADSIDE_CALL_REQUEST_JSON",
				mCallRequestJsonObject.toString());
		startActivity(intent);
	}

	/**
	 * Replaces mProgressDialog with a non-cancelable "sending data" dialog, so the handler's next
	 * non-success message closes it.
	 */
	private void waiting(String title, String msg) {
		mProgressDialog = new ProgressDialog(this);
		if (mAlertDialog != null && mAlertDialog.isShowing())
			mAlertDialog.dismiss();
		mProgressDialog.setCancelable(false);
		DialogHelper.progressDialog(mProgressDialog, this, 0, title, msg);
	}

	/**
	 * Copies the six address fields. optString turns a missing field into an empty string, so
	 * every key is present in the result.
	 */
	private JSONObject parseAddressObj(JSONObject address) {

		JSONObject mAddressJsonObject = new JSONObject();
		try {
			mAddressJsonObject.put("City", address.optString("City"));
			mAddressJsonObject.put("Country", address.optString("Country"));
			mAddressJsonObject.put("State", address.optString("State"));
			mAddressJsonObject.put("StreetAddress1",
					address.optString("StreetAddress1"));
			mAddressJsonObject.put("StreetAddress2",
					address.optString("StreetAddress2"));
			String pre_zip = address.optString("Zip");
			// keep only the five-digit zip
			if (pre_zip.length() > 5) {
				pre_zip = pre_zip.substring(0, 5);
			}
			mAddressJsonObject.put("Zip", pre_zip);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mAddressJsonObject;
	}

	/**
	 * Picks the retry action by request type: geocoding failures retry the geocoding, and any
	 * other type retries the save. requestType must be non-null because equals is called on it.
	 */
	private void handlerException(Throwable cause, String requestType) {

		DialogHelper.RSADialogCallback localRsaDialogCallback;

		if (requestType.equals("RVRS_GEOCD")) {
			localRsaDialogCallback = mConnectionIssueCallBack;
		} else {
			localRsaDialogCallback = saveCallResonRequestCallback;
		}

		if (mAlertDialog != null && mAlertDialog.isShowing())
			mAlertDialog.dismiss();
		// Unknown-host and socket-timeout causes get the retry/close dialog. JSON and all other
		// causes get only a server-error dialog with no retry.
		if (cause instanceof UnknownHostException) {
			DialogHelper.alertDialog(this, R.string.connection_issue_title,
					R.string.connection_issue_text, R.string.retry,
					R.string.close, localRsaDialogCallback);
		} else if (cause instanceof SocketTimeoutException) {
			DialogHelper.alertDialog(this, R.string.connection_issue_title,
					R.string.connection_issue_text, R.string.retry,
					R.string.close, localRsaDialogCallback);
		} else if (cause instanceof JSONException) {
			DialogHelper.alertDialog(this, R.string.server_error,
					R.string.close);

		} else {
			DialogHelper.alertDialog(this, R.string.server_error,
					R.string.close);

		}
	}

	/**
	 * Retry action for a failed save. It re-checks connectivity and shows itself again while
	 * offline; once online it resends using the stored address and coordinates. Close marks the
	 * flow as cancelled.
	 */
	DialogHelper.RSADialogCallback saveCallResonRequestCallback = new DialogHelper.RSADialogCallback() {

		@Override
		public void onRetry() {
			isCancel = false;
			if (!isConnected()) {

				if (mAlertDialog != null && mAlertDialog.isShowing())
					mAlertDialog.dismiss();

				DialogHelper.alertDialog(VehicleLocationActivity.this,
						R.string.connection_issue_title,
						R.string.connection_issue_text, R.string.retry,
						R.string.close, saveCallResonRequestCallback);
			} else {
				mUtils.saveRoadsideCallRequest(mCallRequestJsonObject,
						mAddressJsonObject, mCoordinatesJsonObject, mHandler);
				waiting(getString(R.string.mazda_assist_sending_data_title_new),
						getString(R.string.mazda_assist_sending_data));
			}
		}

		@Override
		public void onEnter() {

		}

		@Override
		public void onClose() {
			isCancel = true;
			shutdownGPS();

		}
	};

	/**
	 * Single-button action after a failed save: it places a call through mUtils and stops location
	 * updates.
	 */
	DialogHelper.RSADialogCallbackOnlyBtn makeCallResonRequestCallback = new DialogHelper.RSADialogCallbackOnlyBtn() {
		@Override
		public void onOk() {
			// call.
			mUtils.doNoneDTMFCall();
			shutdownGPS();
		}
	};

}
