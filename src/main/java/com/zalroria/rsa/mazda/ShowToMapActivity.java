/*
 * Parses the location JSON passed in the intent and writes the address and the latitude and
 * longitude into two text views. Any parse error is logged and the views keep whatever the layout
 * gave them.
 */
package com.zalroria.rsa.mazda;

import android.os.Bundle;
import android.widget.TextView;

import com.zalroria.rsa.exception.RSAException;
import com.zalroria.rsa.mazda.utilities.ActivityHelper;
import com.zalroria.rsa.utils.LogTool;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the vehicle's location from the "LOCATION" extra, {"Address": {...}, "Coordinates":
 * {"Latitude", "Longitude"}}: the address and its coordinates. No map is drawn.
 */
public class ShowToMapActivity extends BaseActivity {

	@Override
	public void onCreateEqually(Bundle savedInstanceState) throws RSAException {
		super.onCreateEqually(savedInstanceState);
		ActivityHelper.setLayoutTitle(this, R.layout.showtomap, R.string.vehicle_location_title);
		localyticsSession.tagScreen("Show To Map Screen");
		try {
			JSONObject location = new JSONObject(getIntent().getStringExtra("LOCATION"));
			// getJSONObject throws when a key is missing, so a missing Address or Coordinates
			// skips both views, because neither setText has run yet.
			JSONObject address = location.getJSONObject("Address");
			JSONObject coordinates = location.getJSONObject("Coordinates");
			((TextView) findViewById(R.id.map_address)).setText(address.optString("StreetAddress1")
					+ "\n" + address.optString("City") + ", " + address.optString("State") + " "
					+ address.optString("Zip"));
			((TextView) findViewById(R.id.map_coordinates)).setText(coordinates.getDouble("Latitude")
					+ ", " + coordinates.getDouble("Longitude"));
		} catch (JSONException e) {
			// When only Latitude or Longitude is missing or not a number, the address view has
			// already been filled and only the coordinates view is left unset.
			LogTool.e("ShowToMapActivity", "LOCATION", e);
		}
	}
}
