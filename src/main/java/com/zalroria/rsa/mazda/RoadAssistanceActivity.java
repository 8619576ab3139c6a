/*
 * Shows a vehicle's location as address text, takes an odometer reading, and either opens the
 * location on a map or sends a roadside service call. onCreateEqually parses the LOCATION and
 * SAVE_ROADSIDE_CALL_REQUEST_JSON intent extras into the address, coordinates and call-request
 * JSON fields that every later step reads. Show on Map opens the map screen at once when
 * coordinates are known; otherwise it first sends a GEOCD request. Call for Service writes the
 * mileage into the call request and hands it to RSAUtils. Both requests reply through mHandler,
 * which closes the shared progress dialog, clears isProcessing and routes on the response type:
 * coordinates open the map, and a TransactionId starts the call.
 */
package com.zalroria.rsa.mazda;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalroria.rsa.component.RSATextView;
import com.zalroria.rsa.constants.Constants;
import com.zalroria.rsa.exception.RSAException;
import com.zalroria.rsa.mazda.utilities.ActivityHelper;
import com.zalroria.rsa.mazda.utilities.HttpExceptionType;
import com.zalroria.rsa.mazda.utilities.InputFilterFactory;
import com.zalroria.rsa.mazda.utilities.RSAUtils;
import com.zalroria.rsa.mazda.utilities.TextChangeUtil;
import com.zalroria.rsa.models.CoordinatesProvider;
import com.zalroria.rsa.models.RSARequestJSONObject;
import com.zalroria.rsa.models.RequestHeader;
import com.zalroria.rsa.utils.DialogHelper;
import com.zalroria.rsa.utils.JSONUtils;
import com.zalroria.rsa.utils.LogTool;
import com.zalroria.rsa.utils.NetworkUtils;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs inside BaseActivity's *Equally lifecycle hooks rather than the plain Android ones, and is
 * the click listener for the background layout, the call-service layout and the map button.
 */
public class RoadAssistanceActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout mCallServiceLayout;
    private LinearLayout mRoadsideLayout;
    private TextView mShowVehicleLocation;

    private EditText mODOMETEREditText;

    private RSATextView mCallServiceBtn;
    private RSATextView mShowOnMapBtn;

    private RSAUtils mUtils;

    /**
     * The "Address" object taken from the LOCATION extra; it stays null if parsing fails before it
     * is assigned, and getLocation, showOnMap and geocode all read it.
     */
    private JSONObject addressJsonObject;
    /**
     * Call request parsed from SAVE_ROADSIDE_CALL_REQUEST_JSON; addOdometerToRequest changes it in
     * place, so a later resend still carries the mileage.
     */
    private JSONObject mCallRequestJsonObject;
    /**
     * Always wrapped as {"Coordinates": {...}}, whether copied from LOCATION, read from the
     * CoordinatesProvider cache, or taken as a GEOCD reply Body; null means no position is known
     * yet, and showOnMap then geocodes.
     */
    private JSONObject coordinatesJsonObject;

    /**
     * Set as the tag of the background layout so onClick can recognise a tap outside the field and
     * hide the keyboard.
     */
    private static final String BACKGROUNDVIEW_TAG = "background_view";


    /**
     * Formats odometer text by putting one comma before the last three digits and dropping one
     * leading zero per pass, for example "1234" becomes "1,234". Its own setText calls run it
     * again, and the comma-free length check ends that second pass.
     */
    TextWatcher mWatcher = new TextWatcher() {

		// Digit count, without commas, of the text before the edit; compared with nextLength to
		// tell a real edit from the watcher's own reformat.
		int preLength = 0;
		int nextLength = 0;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

			// Removes commas so the count covers digits only; "1,234" gives preLength 4.
			String odometer = s.toString();
			char[] chars = odometer.toCharArray();

			odometer = "";
			for (int i = 0; i < chars.length; i++) {
				if (chars[i] == ',') {
					continue;
				}

				odometer = odometer + chars[i];
			}
			preLength = odometer.length();
		}

		@Override
		public void afterTextChanged(Editable s) {
			boolean isEquals = true;
			String nextStr = s.toString();

			try {
				char[] chars = nextStr.toCharArray();
				boolean flag = false;

				// Only the first character is checked, so "007" loses one zero here; the setText
				// below runs the watcher again, and that pass removes the next zero.
				if (chars.length > 0) {

					if (chars[0] == '0') {

						chars = nextStr.substring(1).toCharArray();
						flag = true;
					}
				}

				nextStr = "";
				for (int i = 0; i < chars.length; i++) {
					if (chars[i] == ',') {
						continue;
					}

					nextStr = nextStr + chars[i];
				}

				// If the digit count did not change and no zero was removed, the change came from
				// this watcher's own setText, so it returns instead of looping. For example, after
				// "1234" is set to "1,234", both lengths are 4.
				nextLength = nextStr.length();
				isEquals = preLength == nextLength ? true : false;

				if (isEquals) {
					if (!flag) {
						return;
					}
				}

				// Only one comma is added, before the last three digits: "1234567" becomes
				// "1234,567", and the cursor goes to nextLength + 1, the end of the new text.
				if (nextLength > 3) {
					nextStr = nextStr.substring(0, nextLength - 3) + ","
							+ nextStr.substring(nextLength - 3);

					mODOMETEREditText.setText(nextStr);
					// 设置新的光标所在位置
					mODOMETEREditText.setSelection(nextLength + 1);
				} else {

					// Up to three digits need no comma, so the text is rewritten without one; this
					// removes a comma left after a deletion, for example "1,23" becomes "123".
					char[] chars1 = nextStr.toCharArray();

					nextStr = "";
					for (int i = 0; i < chars1.length; i++) {
						if (chars1[i] == ',') {
							continue;
						}

						nextStr = nextStr + chars1[i];
					}

					mODOMETEREditText.setText(nextStr);
					// 设置新的光标所在位置
					mODOMETEREditText.setSelection(nextStr.length());
				}
			} catch (Exception e) {
				// Any failure while formatting is only printed; the field keeps whatever text it
				// had.
				e.printStackTrace();

			}

		}
	};

    @Override
    public void onCreateEqually(Bundle savedInstanceState) throws RSAException {
        // The order matters: init binds the views and mUtils, which getAddressValue and
        // getLocation use; createAddressJason fills addressJsonObject before getAddressValue reads
        // it; and listeners are attached last.
        super.onCreateEqually(savedInstanceState);

        ActivityHelper.setLayoutTitle(this, R.layout.roadassistance, R.string.roadside_assistance_title);

        // Opens an analytics session, tags this screen, then uploads; onStopEqually later closes
        // and uploads it again.
        localyticsSession.open();
		localyticsSession.tagScreen("Roadside Assistance Screen");
		localyticsSession.upload();

        init();
        createAddressJason();
        getAddressValue();
        controlCenterListener();

    }

    private void init() {
        mUtils = new RSAUtils(this);

        mCallServiceLayout = (LinearLayout) findViewById(R.id.ll_roadsideconnect_call_service);
        mRoadsideLayout = (LinearLayout) findViewById(R.id.Linearlayout_roadside);

        mShowVehicleLocation = (TextView) findViewById(R.id.TextViewVehicleLocationShow);
        mODOMETEREditText = (EditText) findViewById(R.id.EditTextODOMETER);

        mCallServiceBtn = (RSATextView) findViewById(R.id.callServiceBtn);
        mShowOnMapBtn = (RSATextView) findViewById(R.id.showMapBtn);

        // The button label is padded with a space on each side.
        mCallServiceBtn.setText(" " + getString(R.string.roadside_assistance_call_button) + " ");
    }

    /**
     * Wires the three click targets to onClick and limits odometer input through the filter from
     * InputFilterFactory.
     */
    private void controlCenterListener() {
        mRoadsideLayout.setTag(BACKGROUNDVIEW_TAG);
        mRoadsideLayout.setOnClickListener(this);

        mCallServiceLayout.setOnClickListener(this);
        mShowOnMapBtn.setOnClickListener(this);

        mODOMETEREditText.setFilters(new InputFilter[]{InputFilterFactory
				.createOdometerInputFilter()});

        // Returning false leaves the keyboard action to the default handling.
        mODOMETEREditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				return false;
			
			}
		});
	
        
    }

    /**
     * Shows a "no address" text, left-aligned, when JSONUtils reports the address empty; otherwise
     * shows the multi-line text built by getLocation.
     */
    private void getAddressValue() {
        String locationStr = null;
        if (JSONUtils.isEmpty(addressJsonObject)) {
            locationStr = getString(R.string.no_address);
            mShowVehicleLocation.setGravity(Gravity.LEFT);
        } else {
            String city = addressJsonObject.optString("City");
            String state = addressJsonObject.optString("State");
            String zip = addressJsonObject.optString("Zip");

            locationStr = getLocation(city, state, zip);
        }

        mShowVehicleLocation.setText(locationStr);
    }

    /**
     * Fills addressJsonObject, mCallRequestJsonObject and coordinatesJsonObject from the intent. A
     * JSONException is only logged and leaves every field from the failing step onward unset; for
     * example, a bad call request leaves the address null as well.
     */
    private void createAddressJason() {
        String location = getIntent().getStringExtra("LOCATION");
        LogTool.d("RoadAssistanceActivity", "LOCATION=" + location);

        String callRequest = getIntent().getStringExtra("SAVE_ROADSIDE_CALL_REQUEST_JSON");
        LogTool.d("RoadAssistanceActivity", "SAVE_ROADSIDE_CALL_REQUEST_JSON=" + callRequest);

        try {
            JSONObject locationJsonObject = new JSONObject(location);
            mCallRequestJsonObject = new JSONObject(callRequest);

            addressJsonObject = new JSONObject();
            // getJSONObject throws when LOCATION has no "Address", which sends control to the
            // catch.
            addressJsonObject = locationJsonObject.getJSONObject("Address");

            // Coordinates sent with the location are wrapped under "Coordinates", the same shape a
            // GEOCD reply Body has.
            if (locationJsonObject.has("Coordinates")) {
                coordinatesJsonObject = new JSONObject();

                coordinatesJsonObject.put("Coordinates", locationJsonObject.getJSONObject("Coordinates"));
            } else {
                // Looks up coordinates cached by mHandler under this address's JSON text; an empty
                // result leaves coordinatesJsonObject null, so Show on Map will geocode.
                String coordinates = CoordinatesProvider.getCoordinate(this, addressJsonObject.toString());
                if (!"".equals(coordinates)) {
                    coordinatesJsonObject = new JSONObject(coordinates);
                }
            }
        } catch (JSONException e) {
            LogTool.e("RoadAssistanceActivity", "Parse LOCATION json", e);
        }
    }

    private boolean hasState(String state) {
        if (state != null && !state.equals(""))
            return true;
        else
            return false;
    }

    private boolean hasZip(String zip) {
        if (zip != null && !zip.equals(""))
            return true;
        else
            return false;
    }

    /**
     * True when either the state or the ZIP is non-empty; getLocation uses it to decide whether
     * the city needs a trailing comma.
     */
    private boolean hasValue(String state, String zip) {
        boolean isState = hasState(state);
        boolean isZip = hasZip(zip);

        return isZip || isState;
    }

    /**
     * Builds two lines: the street on the first, and city, state and ZIP on the second. Street and
     * city go through firstCapTextChange. With street "1 elm st", city "oakton", state "ST" and
     * zip "12345", the second line reads "Oakton, ST 12345"; with no state and no ZIP the city has
     * no comma.
     */
    private String getLocation(String city, String state, String zip) {
        String city1 = TextChangeUtil.firstCapTextChange(city);
        String streetAddress = TextChangeUtil.firstCapTextChange(addressJsonObject.optString("StreetAddress1"));
        String locationStr = null;

        boolean isValue = hasValue(state, zip);
        if (!isValue) {
            locationStr = mUtils.buildString("{0}\n{1} {2} {3}", new Object[]{streetAddress, "".equals(city1) ? city1 : city1, state, zip});
        } else {
            locationStr = mUtils.buildString("{0}\n{1} {2} {3}", new Object[]{streetAddress, "".equals(city1) ? city1 : city1 + ",", state, zip});
        }

        return locationStr;
    }

    @Override
    public void onStartEqually() throws RSAException {
        super.onStartEqually();
        // The null check guards the analytics session, which BaseActivity sets up, before open.
        if(localyticsSession != null) {
        	localyticsSession.open();
        }
    }

    @Override
    public void onPauseEqually() throws RSAException {
        super.onPauseEqually();
    }

    @Override
    public void onStopEqually() throws RSAException {
        super.onStopEqually();
        if(localyticsSession != null) {
        	localyticsSession.close();
        	localyticsSession.upload();
        }
    }

    private ProgressDialog mProgressDialog = null;

    /**
     * Each call creates a new dialog and stores it in mProgressDialog, so mHandler cancels only
     * the latest one.
     */
    private void waiting(String title, String msg) {
        mProgressDialog = new ProgressDialog(this);
        DialogHelper.progressDialog(mProgressDialog, this, 0, title, msg);

    }

    private void waiting(String msg) {
        mProgressDialog = new ProgressDialog(this);
        DialogHelper.progressDialog(mProgressDialog, this, 0, msg);
    }

    /**
     * Builds the street from StreetAddress1 and StreetAddress2, skipping empty values and the
     * literal "null". If no coordinates are known, it geocodes on the device, then starts
     * ShowToMapActivity with the location JSON as the LOCATION extra.
     */
    private void gotoShowMapActivity(JSONObject locationJsonObject) {
        LogTool.d("RoadAssistanceActivity", "locationJsonObject=" + locationJsonObject.toString());

        StringBuffer street = new StringBuffer();
        String street1 = null;
        String street2 = null;
        String city = null;
        String state = null;
        try {
            street1 = locationJsonObject.getJSONObject("Address").optString("StreetAddress1");
            street2 = locationJsonObject.getJSONObject("Address").optString("StreetAddress2");
            city = locationJsonObject.getJSONObject("Address").optString("City");
            state = locationJsonObject.getJSONObject("Address").optString("State");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (street1 != null && street1.length() > 0 && !street1.equalsIgnoreCase("null")) {
            street.append(street1);
        }
        if (street2 != null && street2.length() > 0 && !street2.equalsIgnoreCase("null")) {
            street.append(" ");
            street.append(street2);
        }

        // This requires coordinatesJsonObject to be non-null. The on-device lookup runs only when
        // it lacks the "Coordinates" key, using text such as "1 Elm St Apt 2, Oakton, ST"; when
        // the lookup finds nothing, the map screen gets the location unchanged.
        if (!coordinatesJsonObject.has("Coordinates")) {
            double[] point = parseAddressToCoordinate(street + ", " + city + ", " + state);
            if (point != null) {
                try {
                    double lat = point[0];
                    double lon = point[1];

                    JSONObject coordinates = new JSONObject();
                    coordinates.put("Latitude", lat);
                    coordinates.put("Longitude", lon);

                    locationJsonObject.put("Coordinates", coordinates);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        Intent intent = new Intent(this, ShowToMapActivity.class);
        intent.putExtra("LOCATION", locationJsonObject.toString());
        startActivity(intent);
    }

    /**
     * Geocoder.isPresent needs API level 9, which this annotation marks. It returns {latitude,
     * longitude} from the first of up to five matches, or null when there is no geocoder, an
     * IOException, no match, or only matches with a zero coordinate.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private double[] parseAddressToCoordinate(String locationName) {
        if (Geocoder.isPresent()) {
            Geocoder geocoder = new Geocoder(this);
            try {
                List<Address> pointList = geocoder.getFromLocationName(locationName, 5);

                // the geocoder may return null when nothing matches
                for (int i = 0; pointList != null && i < pointList.size(); i++) {

                    Address item = pointList.get(i);

                    double itemLat = item.getLatitude();
                    double itemLon = item.getLongitude();
                    LogTool.v("TEST", "itemLat / itemLon ------" + i + "--------" + itemLat + " / " + itemLon);

                    // A match whose latitude or longitude is exactly 0 is skipped and the next
                    // match is tried.
                    if (itemLat == 0d || itemLon == 0d) {
                        continue;
                    }

                    return new double[]{itemLat, itemLon};

                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return null;
    }


    /**
     * Sends a request of type "GEOCD" with body {"Address": address} through mUtils, with the
     * reply delivered to mHandler, then shows the "determining location" progress dialog that
     * mHandler cancels.
     */
    private void geocode(JSONObject addressJsonObject) {
        RSARequestJSONObject rsaRequestJSONObject = new RSARequestJSONObject();
        RequestHeader header = new RequestHeader(this, "GEOCD", getString(R.string.Application_Key));
        rsaRequestJSONObject.setHeader(header);

        JSONObject body = new JSONObject();

        try {
            body.put("Address", addressJsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        rsaRequestJSONObject.setBody(body);
        mUtils.sendData(rsaRequestJSONObject.toJSON(), mHandler);

        RoadAssistanceActivity.this.waiting(RoadAssistanceActivity.this.getString(R.string.determining_location));
    }


    @Override
    public void onClick(View v) {
    	
    	// A tap on the background layout, found by its tag, hides the soft keyboard before
    	// anything else happens.
    	Object tagObj=v.getTag();
	    if(tagObj!=null){
    		if(v.getTag().toString().equals(BACKGROUNDVIEW_TAG)){
		    	 InputMethodManager imm  = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		    	 imm.hideSoftInputFromWindow(v.getWindowToken(),0);
    		}
    	}

        // The flag is set before dispatch and cleared by mHandler or by the showOnMap branches
        // that wait for nothing. When it is already set, the map and call buttons are still
        // dispatched the same way, and only the keyboard handling differs.
        if (!isProcessing) {
            isProcessing = true;

            switch (v.getId()) {
                case R.id.showMapBtn:
                    if(localyticsSession != null) {
						localyticsSession.tagEvent("RoadSide Assistance - Show On Map Request");
					}
                    showOnMap();
                    break;

                case R.id.ll_roadsideconnect_call_service:
                	if(localyticsSession != null) {
    					localyticsSession.tagEvent("RoadSide Assistance - Call For Service Request");
    				}
                    callForService();
                    break;

                case R.id.Linearlayout_roadside:
                    InputMethodManager imm  = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                	imm.hideSoftInputFromWindow(v.getWindowToken(),0);
                    break;
            }

        } else {
            LogTool.d("RoadAssistanceActivity", "isProcessing");
            switch (v.getId()) {
                case R.id.showMapBtn:
                    if(localyticsSession != null) {
						localyticsSession.tagEvent("RoadSide Assistance - Show On Map Request");
					}
                    showOnMap();
                    break;

                case R.id.ll_roadsideconnect_call_service:
                	if(localyticsSession != null) {
    					localyticsSession.tagEvent("RoadSide Assistance - Call For Service Request");
    				}
                    callForService();
                    break;
            }

        }


        // Hides the keyboard again for a background tap, which also covers the busy branch, whose
        // switch has no case for the background layout.
        if(v.getId()==R.id.Linearlayout_roadside)
        {
            InputMethodManager imm  = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        	imm.hideSoftInputFromWindow(v.getWindowToken(),0);
        }

    }

    /**
     * With no coordinates, it geocodes the address, or shows an "incorrect address" alert when the
     * address is empty. With coordinates, it joins address and coordinates and opens the map
     * straight away, so no reply is awaited and isProcessing is cleared here.
     */
    private void showOnMap() {
        if (coordinatesJsonObject == null || JSONObject.NULL.equals(coordinatesJsonObject)) {
            LogTool.d("RoadAssistanceActivity", "addressJsonObject=" + addressJsonObject.toString());

            if (JSONUtils.isEmpty(addressJsonObject)) {
                DialogHelper.alertDialog(this,
                        R.string.incorrect_address,
                        R.string.close);
                isProcessing = false;
            } else {
                // When offline, NetworkUtils is given the connection-issue strings and
                // geoCallback, whose onRetry repeats this check and the geocode; isProcessing is
                // cleared so the buttons respond again meanwhile.
                if (NetworkUtils.isConnected(this, R.string.connection_issue_title, R.string.connection_issue_text, R.string.retry, R.string.close, geoCallback)) {
                    geocode(addressJsonObject);
                } else {
                    isProcessing = false;
                }
            }
        } else {
            isProcessing = false;
            JSONObject locationJsonObject = new JSONObject();

            try {
                locationJsonObject.put("Address", addressJsonObject);
                locationJsonObject.put("Coordinates", coordinatesJsonObject.getJSONObject("Coordinates"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            gotoShowMapActivity(locationJsonObject);
        }
    }

    /**
     * The mileage must be written into mCallRequestJsonObject before the save request is sent, so
     * that the saved request includes it; the progress dialog then waits for mHandler.
     */
    private void callForService() {
        // call for service
    	addOdometerToRequest();
        mUtils.saveRoadsideCallRequest(mCallRequestJsonObject, addressJsonObject, coordinatesJsonObject, mHandler);
        RoadAssistanceActivity.this.waiting(RoadAssistanceActivity.this.getString(R.string.mazda_assist_sending_data_title_new), RoadAssistanceActivity.this.getString(R.string.mazda_assist_sending_data));
    }

    /**
     * Stores the field text exactly as shown, so a formatted value goes out as "1,234". A missing
     * "Body" or "Vehicle" object is only printed, and the request is sent without mileage.
     */
    private void addOdometerToRequest() {
        try {
            JSONObject vehicle = mCallRequestJsonObject.getJSONObject("Body").getJSONObject("Vehicle");

            vehicle.put("Mileage", mODOMETEREditText.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by onClick, showOnMap and mHandler to mark a pending request; every message handled
     * by mHandler resets it.
     */
    private boolean isProcessing = false;

    /**
     * Retry for the geocoding connection dialog: it passes itself again, so a second failure
     * offers retry once more. Close and enter do nothing.
     */
    private DialogHelper.RSADialogCallback geoCallback = new DialogHelper.RSADialogCallback() {

        @Override
        public void onRetry() {
            if (NetworkUtils.isConnected(RoadAssistanceActivity.this, R.string.connection_issue_title, R.string.connection_issue_text, R.string.retry, R.string.close, geoCallback)) {
                geocode(addressJsonObject);
            }
        }

        @Override
        public void onClose() {

        }

        @Override
        public void onEnter() {

        }

    };

    /**
     * Retry for save-request failures: it resends mCallRequestJsonObject as already built, with
     * the mileage added earlier and not read again, and shows the sending dialog.
     */
    private DialogHelper.RSADialogCallback saveCallResonRequestCallback = new DialogHelper.RSADialogCallback() {

        @Override
        public void onRetry() {
            if (NetworkUtils.isConnected(RoadAssistanceActivity.this, R.string.connection_issue_title, R.string.connection_issue_text, R.string.retry, R.string.close, saveCallResonRequestCallback)) {
                mUtils.saveRoadsideCallRequest(mCallRequestJsonObject, addressJsonObject, coordinatesJsonObject, mHandler);
                RoadAssistanceActivity.this.waiting(RoadAssistanceActivity.this.getString(R.string.mazda_assist_sending_data_title_new), RoadAssistanceActivity.this.getString(R.string.mazda_assist_sending_data));
            }
        }

        @Override
        public void onClose() {

        }

        @Override
        public void onEnter() {

        }

    };

    /**
     * Attached to the alerts for a failed SAVE_RSA_DTA request, so pressing OK goes to
     * mUtils.doNoneDTMFCall instead of a retry.
     */
    private DialogHelper.RSADialogCallbackOnlyBtn makeCallResonRequestCallback = new DialogHelper.RSADialogCallbackOnlyBtn() {

        @Override
        public void onOk() {
            mUtils.doNoneDTMFCall();
        }
    };

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive while the activity is finishing are ignored; otherwise each one
            // clears isProcessing and cancels the progress dialog before being routed.
            if (!isFinishing()) {
                isProcessing = false;

                if (mProgressDialog != null)
                    mProgressDialog.cancel();
                switch (msg.what) {
                    // EVENT_TIME_TO_LOAD_ERROR carries an error text in the data bundle, and it is
                    // only logged.
                    case Constants.EVENT_TIME_TO_LOAD_ERROR:
                        LogTool.d("error message", msg.getData().getString("error"));

                        break;

                    // EVENT_TIME_TO_LOAD_DATA carries the result in obj: an Exception, with the
                    // request type in the "RequestType" data, or the reply JSONObject.
                    case Constants.EVENT_TIME_TO_LOAD_DATA:
                        if (msg.obj instanceof Exception) {
                            Exception result = (Exception) msg.obj;

                            String requestType = msg.getData().getString("RequestType");
                            LogTool.d("mHandler", "RequestType=" + requestType);

                            if ("GEOCD".equals(requestType)) {
                                DialogHelper.alertDialog(RoadAssistanceActivity.this,
                                        R.string.cannot_show_address_title,
                                        R.string.cannot_show_address_text,
                                        R.string.ok);
                            } else if ("SAVE_RSA_DTA".equals(requestType)) {
                                DialogHelper.alertDialog(RoadAssistanceActivity.this,
                                        R.string.response_error,
                                        R.string.ok, makeCallResonRequestCallback);
                            } else {
                            	// GEOCD was handled above, so here requestType is never "GEOCD"
                            	// and the ternary always passes saveCallResonRequestCallback to
                            	// the alert.
                            	if(HttpExceptionType.exceptionTypeAlert(RoadAssistanceActivity.this, result.getCause(), requestType.equals("GEOCD") ? geoCallback : saveCallResonRequestCallback)){
                            	
                            	}	
                            }
                        } else if (msg.obj instanceof JSONObject) {

                            JSONObject result = (JSONObject) msg.obj;
                            LogTool.d("main handle", result.toString());

                            String requestType = "";
                            try {
                                // The response type in the Header selects the alert for a null
                                // Body, the same way RequestType does on the exception path.
                                requestType = result.getJSONObject("Header").getString("ResponseType");
                                Object body = result.get("Body");
                                if (JSONObject.NULL.equals(body)) {
                                    if (requestType.equals("GEOCD")) {

                                        DialogHelper.alertDialog(RoadAssistanceActivity.this, R.string.invalid_address_title, R.string.invalid_address_text, R.string.ok);

                                    } else if ("SAVE_RSA_DTA".equals(requestType)) {
                                        DialogHelper.alertDialog(RoadAssistanceActivity.this,
                                                R.string.response_error,
                                                R.string.ok, makeCallResonRequestCallback);
                                    } else {
                                        DialogHelper.alertDialog(RoadAssistanceActivity.this,
                                                R.string.connection_issue_title, R.string.connection_issue_text,
                                                R.string.retry, R.string.close, saveCallResonRequestCallback);
                                    }
                                } else if (result.getJSONObject("Body").has("Coordinates")) {
                                    JSONObject geoResult = result.getJSONObject("Body");
                                    LogTool.d("RoadAssistanceActivity", "geoResult=" + geoResult.toString());

                                    if (geoResult.get("Coordinates").equals(JSONObject.NULL)) {
                                        DialogHelper.alertDialog(RoadAssistanceActivity.this,
                                                R.string.invalid_address_title, R.string.invalid_address_text, R.string.ok);

                                        return;
                                    }

                                    // The whole Body is kept, which preserves the {"Coordinates":
                                    // ...} shape. It is cached under the address text, the same
                                    // key createAddressJason reads on a later visit.
                                    coordinatesJsonObject = geoResult;
                                    CoordinatesProvider.saveCoordinate(RoadAssistanceActivity.this, addressJsonObject.toString(), coordinatesJsonObject);

                                    JSONObject locationJsonObject = new JSONObject();
                                    try {
                                        locationJsonObject.put("Address", addressJsonObject);
                                        locationJsonObject.put("Coordinates", coordinatesJsonObject.getJSONObject("Coordinates"));

                                        gotoShowMapActivity(locationJsonObject);
                                    } catch (JSONException e) {
                                        LogTool.e("RoadAssistanceActivity", "", e);
                                    }


                                } else if (result.getJSONObject("Body").has("TransactionId")) {
                                    String transactionId = result.getJSONObject("Body").getString("TransactionId");
                                    LogTool.d("RoadAssistanceActivity", "TransactionId=" + transactionId);
                                    LogTool.d("RoadAssistanceActivity", "mCallRequestJsonObject=" + mCallRequestJsonObject.toString());

                                    // Once the save request returns a TransactionId, the call is
                                    // started and then the closed-loop request.
                                    mUtils.doCall(false);
                                    mUtils.startClosedLoopRequest();
                                }

                            } catch (JSONException e) {
                                // requestType is still empty when the Header could not be read, so
                                // that case reaches the last branch and gets the connection-issue
                                // alert with the save-request retry.
                                if (requestType.equals("GEOCD")) {

                                    DialogHelper.alertDialog(RoadAssistanceActivity.this, R.string.invalid_address_title, R.string.invalid_address_text, R.string.ok);

                                } else if ("SAVE_RSA_DTA".equals(requestType)) {
                                    DialogHelper.alertDialog(RoadAssistanceActivity.this,
                                            R.string.response_error,
                                            R.string.ok, makeCallResonRequestCallback);
                                } else {
                                    DialogHelper.alertDialog(RoadAssistanceActivity.this,
                                            R.string.connection_issue_title, R.string.connection_issue_text,
                                            R.string.retry, R.string.close, saveCallResonRequestCallback);
                                }
                                e.printStackTrace();
                            }
                        }

                        break;


                }
            }
        }
    };

    /**
     * True only for a string of one to six zeros, such as "000"; formatOdometer turns such input
     * into an empty string.
     */
    private boolean isValidValue(String odometer) {
        boolean isValid = false;

        if (odometer.equals("0")) {
            isValid = true;
        } else if (odometer.equals("00")) {
            isValid = true;
        } else if (odometer.equals("000")) {
            isValid = true;
        } else if (odometer.equals("0000")) {
            isValid = true;
        } else if (odometer.equals("00000")) {
            isValid = true;
        } else if (odometer.equals("000000")) {
            isValid = true;
        } else {
            isValid = false;
        }

        return isValid;
    }

    /**
     * Index of the first non-zero character, such as 2 for "0045". It stays 0 when the first
     * character is non-zero or when every character is zero.
     */
    private int getIndex(String odometer) {
        int dex = 0;

        for (int i = 0; i < odometer.length(); i++) {
            if (odometer.charAt(i) != '0') {
                dex = i;
                break;
            }
        }

        return dex;
    }

    /**
     * The index argument is not read; the start comes from getIndex, so "0045" gives "45", while
     * "000" is returned whole.
     */
    private String getOdometer(String odometer, int index) {
        int dex = getIndex(odometer);

        return odometer.substring(dex, odometer.length());
    }

    /**
     * Returns {"true", text}, with slot 0 always "true". Input of one to six zeros gives "".
     * Longer input gets one comma before the last three digits, for example "12345" becomes
     * "12,345" and "1234567" becomes "1234,567"; shorter input is returned as it is.
     */
    private String[] formatOdometer(String odometer) {
        int length = odometer.length();
        String[] fomatValue = new String[2];

        fomatValue[0] = "true";

        if (!isValidValue(odometer)) {
            if (length > 3) {
                String preNumber = odometer.substring(0, length - 3);
                String nextNumber = odometer.substring(length - 3, length);
                fomatValue[1] = preNumber + "," + nextNumber;
            } else {
                fomatValue[1] = odometer;
            }
        } else {
            fomatValue[1] = "";
        }

        return fomatValue;
    }

    /**
     * Returns {"false", text} with only the first comma removed: "1,234" becomes "1234", but
     * "1,234,567" becomes "1234,567".
     */
    private String[] unFormateOdometer(String odometer) {
        String[] fomatValue = new String[2];

        fomatValue[0] = "false";

        if (odometer.contains(",")) {
            int index = odometer.indexOf(",");

            String preNumber = odometer.substring(0, index);
            String nextNumber = odometer.substring(index + 1, odometer.length());

            fomatValue[1] = preNumber + nextNumber;
        } else {
            fomatValue[1] = odometer;
        }


        return fomatValue;
    }

    /**
     * formatOdometer always puts "true" in slot 0, so this always returns true.
     */
    private boolean isFormatOdometer(String odometer) {
        String[] formatValue = formatOdometer(odometer);
        if (formatValue[0].equals("true")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * unFormateOdometer always puts "false" in slot 0, so this always returns false.
     */
    private boolean isUnformatOdometer(String odometer) {
        String[] formatValue = unFormateOdometer(odometer);
        if (formatValue[0].equals("false")) {
            return false;
        } else {
            return true;
        }
    }

    private String unFormat(String number) {
        return unFormateOdometer(number)[1];
    }

    private String format(String number) {
        return formatOdometer(number)[1];
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The SDK check has an empty body, so every key, back included, ends in the superclass
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (Build.VERSION.SDK_INT > Constants.ECLAIR) {
            }


        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
