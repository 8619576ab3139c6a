/*
 * Covers the path from Home through a roadside request: choosing a vehicle and a reason, picking a
 * location from the home address, the current position or a new address, showing it on the map,
 * and placing the call. It also covers the emergency path and the prompt for a call-back number.
 * The static registered helper saves a profile and launches to Home; other test classes call it in
 * their setUp, so changes to it affect them all. Outgoing calls are read from the driver's outside
 * list, where lastCall also checks the action is ACTION_CALL.
 */
package com.zalroria.rsa.mazda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;

import com.zalroria.rsa.host.AppDriver;
import com.zalroria.rsa.models.CallRequestProvider;
import com.zalroria.rsa.models.ProfileInfoProvider;
import com.zalroria.rsa.models.Vehicle;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Home, the roadside request, show on map, emergency help and the call-back number. */
@RunWith(RobolectricTestRunner.class)
public class RoadsideTest {

	private AppDriver app;

	@Before
	public void setUp() throws Exception {
		Gateway.newProcess();
		Gateway.start();
		app = new AppDriver();
	}

	@After
	public void tearDown() throws Exception {
		app.closeAll();
		Gateway.stop();
	}

	/** A registered profile, as profile registration and a vehicle leave it, then the app's start up to Home. */
	static void registered(AppDriver app, String phone, String... vins) throws Exception {
		// firstFlag true makes the launch skip the terms, as LoadingAndTermsTest shows.
		app.app().getSharedPreferences("startFlag.xml", Context.MODE_PRIVATE).edit().putBoolean("firstFlag", true)
				.putBoolean("EditMode", false).commit();
		ProfileInfoProvider profile = ProfileInfoProvider.getProfileInfoInstance(app.app());
		// Every field is set on the temporary profile before tranlateSharePreference is called.
		profile.saveProfileItemDataTemp(profile.getPersonInfoTmp(), "Name", "John Smith");
		profile.saveProfileItemDataTemp(profile.getPersonInfoTmp(), "Email", "john@example.com");
		// A null phone leaves the phone unset, which makes the roadside flow ask for a call-back
		// number first.
		if (phone != null) {
			profile.saveProfileItemDataTemp(profile.getPersonInfoTmp(), "Phone", phone);
		}
		// Key and value pairs for the home address at index 0, read two at a time: i=0 sets
		// Street, i=2 City, i=4 State, i=6 Zip.
		String[] home = { "Street", "1 Main St", "City", "Springfield", "State", "IL", "Zip", "62701" };
		for (int i = 0; i < home.length; i += 2) {
			profile.saveProfileItemDataTemp(profile.getLocationsTmp().get(0), home[i], home[i + 1]);
		}
		profile.tranlateSharePreference();
		// Each VIN becomes a vehicle with an empty nickname and colour Red; passing none gives a
		// profile without vehicles.
		for (String vin : vins) {
			Vehicle vehicle = new Vehicle();
			vehicle.setVin(vin);
			vehicle.setNickName("");
			vehicle.setColor("Red");
			profile.addVehicle(vehicle);
		}
		profile.setRegistrationId("R1");
		// The wait covers the loading screen before Home is checked.
		app.launch().waitFor(2);
		assertTrue(app.current() instanceof HomeActivity);
	}

	/**
	 * Returns the data of the newest outside intent, failing the test if it is not a direct call.
	 */
	private String lastCall() {
		Intent call = app.outside.get(app.outside.size() - 1);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		return call.getDataString();
	}

	@Test
	public void homeRowsLeadToTheirScreens() throws Exception {
		registered(app, "5551234567", ProfileTest.VIN);
		// No request has been made, so Home has no Service Updates row.
		assertFalse(app.screen().contains("Service Updates"));
		app.click("Tell a Friend");
		// Tell a Friend launches a share intent, the first outside intent of this test.
		assertEquals(Intent.ACTION_SEND, app.outside.get(0).getAction());
		app.click("History");
		assertTrue(app.current() instanceof HistoryActivity);
		app.back().click("Roadside Assistance");
		assertTrue(app.current() instanceof SafetyActitity);
	}

	@Test
	public void safeLocationRequestSendsTheCaseAndCalls() throws Exception {
		// Two vehicles make the flow ask which one, and the second is picked so the saved temp VIN
		// can be told from the first.
		registered(app, "5551234567", ProfileTest.VIN, "JM3KE4CY3G0123456");
		app.click("Roadside Assistance").click("I {M IN { S{FE LOC{TION");
		assertTrue(app.current() instanceof SelectVehicleActivity);
		app.click("JM3KE4CY3G0123456");
		app.click("Flat tire").click("Yes").click("No");
		assertTrue(app.current() instanceof VehicleLocationActivity);
		app.click("HOME");
		// HOME fills the location with the registered home address, shown as street, then city,
		// state and zip.
		assertTrue(app.screen().contains("1 Main St\nSpringfield, IL 62701"));
		app.type("Odometer", "12345").click("Call for service");
		app.waitFor(2);
		// The dial string ends with the profile phone; it differs from the emergency path's string
		// only in the digit before it, 2 here and 1 there.
		assertEquals("tel://8005550100,,7,2,5551234567", lastCall());
		// The chosen vehicle's VIN is kept as the temp VIN.
		assertEquals("JM3KE4CY3G0123456", ProfileInfoProvider.getProfileInfoInstance(app.app()).getTempVin());
	}

	@Test
	public void currentLocationAndNewAddressReachTheRequest() throws Exception {
		registered(app, "5551234567", ProfileTest.VIN);
		app.click("Roadside Assistance").click("I {M IN { S{FE LOC{TION").click("Out of fuel");
		// The supplied position 37.7937, -122.3966 is expected to resolve to 200 Market St.
		app.click("USE MY CURRENT LOCATION").location(37.7937, -122.3966).waitFor(2);
		assertTrue(app.screen().contains("200 Market St\nSan Francisco, CA 94105"));
		app.back().click("ENTER A NEW ADDRESS");
		// Lower-case input appears capitalised in the shown address.
		app.type("Street", "9 nowhere rd").type("City", "austin").tap("State").click("TX").type("Zip", "78701");
		app.click("NEXT");
		assertTrue(app.screen().contains("9 Nowhere Rd\nAustin, TX 78701"));
	}

	@Test
	public void retryingALocationWithoutAnAddressLooksItUpOnce() throws Exception {
		registered(app, "5551234567", ProfileTest.VIN);
		app.click("Roadside Assistance").click("I {M IN { S{FE LOC{TION").click("Out of fuel");
		// This position is expected to resolve to no address, so the no_address prompt shows.
		app.click("USE MY CURRENT LOCATION").location(45.0, 10.0);
		String noAddress = app.app().getString(R.string.no_address);
		assertTrue(app.waitForText(noAddress, 5));
		app.click("Retry");
		assertTrue(app.waitForText(noAddress, 5));
		// After Retry the same prompt shows again and no progress dialog may be left showing.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
		}
	}

	@Test
	public void showOnMapNeedsAKnownAddress() throws Exception {
		registered(app, "5551234567", ProfileTest.VIN);
		app.click("Roadside Assistance").click("I {M IN { S{FE LOC{TION").click("Out of fuel").click("HOME");
		app.click("SHOW ON MAP");
		// The home address appears on the map screen as the coordinates 39.8017, -89.6436.
		assertTrue(app.waitForText("39.8017, -89.6436", 5));
		assertTrue(app.current() instanceof ShowToMapActivity);

		app.back().back().click("ENTER A NEW ADDRESS");
		app.type("Street", "9 nowhere rd").type("City", "austin").tap("State").click("TX").type("Zip", "78701");
		app.click("NEXT").click("SHOW ON MAP");
		// The entered address cannot be placed on the map, so invalid_address_text shows instead.
		assertTrue(app.waitForText(app.app().getString(R.string.invalid_address_text), 5));
	}

	@Test
	public void emergencyHelpSendsTheCaseRecordsItAndCalls() throws Exception {
		registered(app, "5551234567", ProfileTest.VIN);
		app.click("Roadside Assistance").click("I NEED EMERGENCY HELP");
		// The emergency path marks Send911EmergencyHelp as yes in the request it passes on.
		String request = app.current().getIntent().getStringExtra("SAVE_ROADSIDE_CALL_REQUEST_JSON");
		assertEquals("yes", new org.json.JSONObject(request).getJSONObject("Body").getJSONObject("Case").getString("Send911EmergencyHelp"));
		app.click("HOME").waitFor(2);
		assertEquals("tel://8005550100,,7,1,5551234567", lastCall());
		// The sent request is recorded in history under the key "1".
		Map<String, Object> history = CallRequestProvider.getCallRequestHistory(app.app());
		assertTrue(history.toString(), history.get("1").toString().contains("\"ServiceName\":\"Emergency Call\""));
		// A contact named with oem_name is added when the call is placed.
		assertTrue(app.contacts.names.containsValue(app.app().getString(R.string.oem_name)));
	}

	@Test
	public void emergencyHelpWithoutAVehicleIsSentAndCalled() throws Exception {
		// Registered with no VIN at all, the emergency path still sends the request and calls.
		registered(app, "5551234567");
		app.click("Roadside Assistance").click("I NEED EMERGENCY HELP").click("HOME").waitFor(2);
		assertEquals("tel://8005550100,,7,1,5551234567", lastCall());
		assertTrue(CallRequestProvider.getCallRequestHistory(app.app()).get("1").toString().contains("Emergency Call"));
	}

	@Test
	public void withoutAPhoneTheCallBackNumberIsAskedFirst() throws Exception {
		registered(app, null, ProfileTest.VIN);
		app.click("Roadside Assistance").click("I {M IN { S{FE LOC{TION");
		assertTrue(app.screen().contains(app.app().getString(R.string.INPUT_NUMBER_TIP)));
		// Three digits are refused with INVALID_NUMBER_TIP, whose field then takes the next entry;
		// ten digits are accepted and saved as the profile phone.
		app.type(app.app().getString(R.string.INPUT_NUMBER_TIP), "555").click("Submit");
		assertTrue(app.screen().contains(app.app().getString(R.string.INVALID_NUMBER_TIP)));
		app.type(app.app().getString(R.string.INVALID_NUMBER_TIP), "5551234567").click("Submit");
		assertTrue(app.current() instanceof DisableTypeActivity);
		assertEquals("5551234567", ProfileInfoProvider.getProfileInfoInstance(app.app()).getPersonInfo().getPhone());
	}
}
