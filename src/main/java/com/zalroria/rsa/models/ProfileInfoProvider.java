package com.zalroria.rsa.models;

import android.content.Context;

import com.zalroria.rsa.exception.RSAException;
import com.zalroria.rsa.mazda.R;
import com.zalroria.rsa.utils.LogTool;
import com.zalroria.rsa.utils.SharePreferencesHelper;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's profile, one per process. The saved profile (person, the Home, Work and additional
 * addresses, vehicles, registration id) lives in the preference file "profile" as JSON. The
 * profile screen edits a temporary copy of the person and addresses, which tranlateSharePreference
 * makes the saved one.
 */
public class ProfileInfoProvider {

	private static final String PROFILE = "profile";
	private static final String PERSON = "PersonInfo";
	private static final String LOCATIONS = "Locations";
	private static final String VEHICLES = "Vehicles";
	private static final String REGISTRATION_ID = "RegistrationId";

	private static ProfileInfoProvider sInstance;

	private Context mContext;
	private PersonInfo mPersonInfo;
	private PersonInfo mPersonInfoTmp;
	private ArrayList<Address> mLocations;
	private ArrayList<Address> mLocationsTmp;
	private ArrayList<Vehicle> mVehicles;
	private int mVinPosition = 0;

	private ProfileInfoProvider(Context context) {
		mContext = context.getApplicationContext();
		mPersonInfo = new PersonInfo();
		mLocations = newLocations();
		mVehicles = new ArrayList<Vehicle>();
		try {
			String person = SharePreferencesHelper.getDataString(mContext, PROFILE, PERSON, null);
			if (person != null) {
				restore(mPersonInfo, new JSONObject(person));
			}
			String locations = SharePreferencesHelper.getDataString(mContext, PROFILE, LOCATIONS, null);
			if (locations != null) {
				JSONArray array = new JSONArray(locations);
				for (int i = 0; i < array.length() && i < mLocations.size(); i++) {
					restore(mLocations.get(i), array.getJSONObject(i));
				}
			}
			String vehicles = SharePreferencesHelper.getDataString(mContext, PROFILE, VEHICLES, null);
			if (vehicles != null) {
				JSONArray array = new JSONArray(vehicles);
				for (int i = 0; i < array.length(); i++) {
					Vehicle vehicle = new Vehicle();
					restore(vehicle, array.getJSONObject(i));
					vehicle.setYear(array.getJSONObject(i).optInt("Year"));
					mVehicles.add(vehicle);
				}
			}
		} catch (JSONException e) {
			LogTool.e("ProfileInfoProvider", "load", e);
		}
		mPersonInfoTmp = copy(mPersonInfo, new PersonInfo());
		mLocationsTmp = copyLocations(mLocations);
	}

	public static synchronized ProfileInfoProvider getProfileInfoInstance(Context context) {
		if (sInstance == null) {
			sInstance = new ProfileInfoProvider(context);
		}
		return sInstance;
	}

	private static ArrayList<Address> newLocations() {
		ArrayList<Address> locations = new ArrayList<Address>();
		locations.add(new Address("Home"));
		locations.add(new Address("Work"));
		locations.add(new AddtionalAddress());
		return locations;
	}

	/** Sets each non-null value of json through the object's setter of that name. */
	private static void restore(RSAObject object, JSONObject json) {
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			Object value = json.opt(key);
			if (value instanceof String) {
				try {
					object.setProperty(key, value);
				} catch (RSAException e) {
					// a value with no String setter, such as Year, is set by its caller
				}
			}
		}
	}

	private static <T extends RSAObject> T copy(RSAObject from, T to) {
		restore(to, from.toJSON());
		return to;
	}

	private static ArrayList<Address> copyLocations(ArrayList<Address> from) {
		ArrayList<Address> to = newLocations();
		for (int i = 0; i < to.size(); i++) {
			copy(from.get(i), to.get(i));
		}
		return to;
	}

	private void save() {
		JSONArray locations = new JSONArray();
		for (Address address : mLocations) {
			locations.put(address.toJSON());
		}
		SharePreferencesHelper.saveData(mContext, PROFILE, PERSON, mPersonInfo.toJSON().toString());
		SharePreferencesHelper.saveData(mContext, PROFILE, LOCATIONS, locations.toString());
		saveVehicles();
	}

	private void saveVehicles() {
		SharePreferencesHelper.saveData(mContext, PROFILE, VEHICLES, vehiclesJSON().toString());
	}

	private JSONArray vehiclesJSON() {
		JSONArray vehicles = new JSONArray();
		for (Vehicle vehicle : mVehicles) {
			vehicles.put(vehicle.toJSON());
		}
		return vehicles;
	}

	public PersonInfo getPersonInfo() {
		return mPersonInfo;
	}

	public PersonInfo getPersonInfoTmp() {
		return mPersonInfoTmp;
	}

	public ArrayList<Address> getLocations() {
		return mLocations;
	}

	public ArrayList<Address> getLocationsTmp() {
		return mLocationsTmp;
	}

	public AddtionalAddress getAdditionalAddressTmp() {
		return (AddtionalAddress) mLocationsTmp.get(2);
	}

	public ArrayList<Vehicle> getVehicles() {
		return mVehicles;
	}

	public String getRegistrationId() {
		return SharePreferencesHelper.getDataString(mContext, PROFILE, REGISTRATION_ID, "");
	}

	public void setRegistrationId(String registrationId) {
		SharePreferencesHelper.saveData(mContext, PROFILE, REGISTRATION_ID, registrationId);
	}

	/** Selects the vehicle that requests are made for. */
	public void setVinPosition(int position) {
		mVinPosition = position;
	}

	/** The selected vehicle, or an empty one where the profile has none at that position. */
	public Vehicle getTempVehicle() {
		return (mVinPosition >= 0 && mVinPosition < mVehicles.size()) ? mVehicles.get(mVinPosition) : new Vehicle();
	}

	public String getTempVin() {
		return getTempVehicle().getVin();
	}

	public void addVehicle(Vehicle vehicle) {
		mVehicles.add(vehicle);
		saveVehicles();
	}

	public void updateVehicle(int position, Vehicle vehicle, String oldVin) {
		LogTool.d("ProfileInfoProvider", "updateVehicle " + oldVin + " -> " + vehicle.getVin());
		mVehicles.set(position, vehicle);
		saveVehicles();
	}

	public void removeVehicle(int position) {
		mVehicles.remove(position);
		if (mVinPosition >= mVehicles.size()) {
			mVinPosition = 0;
		}
		saveVehicles();
	}

	/** Changes a field of the temporary copy the profile screen edits. */
	public void saveProfileItemDataTemp(RSAObject object, String tag, Object value) throws RSAException {
		object.setProperty(tag, value);
	}

	/** Changes a field of the saved profile and its temporary copy, and stores it. */
	public void saveProfileItemData(RSAObject object, String tag, Object value) throws RSAException {
		object.setProperty(tag, value);
		if (object == mPersonInfo) {
			mPersonInfoTmp.setProperty(tag, value);
		}
		save();
	}

	/**
	 * 0 when the name and the e-mail are filled in, else the id of the message that asks for them.
	 */
	public int checkRequiredFiledTmp() {
		if (isEmpty(mPersonInfoTmp.getName()) || isEmpty(mPersonInfoTmp.getEmail())) {
			return R.string.profile_required_error;
		}
		return 0;
	}

	private static boolean isEmpty(String value) {
		return value == null || value.trim().length() == 0;
	}

	/** "" when every address is either empty or whole, else the list of fields each one lacks. */
	public String checkAddressFiledTmp() {
		StringBuilder result = new StringBuilder();
		for (Address address : mLocationsTmp) {
			result.append(address.validRequired());
		}
		return result.toString();
	}

	/** Makes the edited temporary copy the saved profile. */
	public void tranlateSharePreference() {
		mPersonInfo = copy(mPersonInfoTmp, new PersonInfo());
		mLocations = copyLocations(mLocationsTmp);
		save();
	}

	/** The APP_REG body: the person, the addresses that are filled in and the vehicles. */
	public JSONObject generateRegisterRequest() {
		JSONObject body = new JSONObject();
		try {
			JSONArray locations = new JSONArray();
			for (Address address : mLocations) {
				if (!isEmpty(address.getStreet())) {
					locations.put(address.toJSON());
				}
			}
			body.put(PERSON, mPersonInfo.toJSON());
			body.put(LOCATIONS, locations);
			body.put(VEHICLES, vehiclesJSON());
		} catch (JSONException e) {
			LogTool.e("ProfileInfoProvider", "generateRegisterRequest", e);
		}
		return body;
	}

	/** The CheckVersion body with the app's version name. */
	public JSONObject checkVersionRequestBody(String versionName) {
		JSONObject body = new JSONObject();
		try {
			body.put("SubRequest", new JSONObject().put("Version", versionName));
		} catch (JSONException e) {
			LogTool.e("ProfileInfoProvider", "checkVersionRequestBody", e);
		}
		return body;
	}
}
