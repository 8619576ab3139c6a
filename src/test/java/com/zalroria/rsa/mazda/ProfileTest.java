/*
 * Drives the profile screens through AppDriver: field checks as focus leaves, registration and
 * what survives a new process, adding, verifying, editing and removing vehicles by VIN, and the
 * welcome splash. setUp starts a fresh gateway and sets firstFlag true so launches skip the terms
 * and reach Home; openProfile then reaches ProfileEditActivity through the menu. VIN is shared
 * with the other test classes, which register it as the profile's vehicle.
 */
package com.zalroria.rsa.mazda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.zalroria.rsa.host.AppDriver;
import com.zalroria.rsa.models.ProfileInfoProvider;
import com.zalroria.rsa.models.Vehicle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Profile editing and registration, vehicles, the profile view and the welcome splash. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	/**
	 * Verifying this VIN is expected to show "2010 Mazda Mazda3 FWD".
	 */
	static final String VIN = "JM1BL1SFXA1234567";

	private AppDriver app;

	@Before
	public void setUp() throws Exception {
		Gateway.newProcess();
		Gateway.start();
		app = new AppDriver();
		// Without firstFlag the launch would stop at the terms instead of reaching Home.
		app.app().getSharedPreferences("startFlag.xml", Context.MODE_PRIVATE).edit().putBoolean("firstFlag", true).commit();
	}

	@After
	public void tearDown() throws Exception {
		app.closeAll();
		Gateway.stop();
	}

	/**
	 * With no profile registered, the Profile entry opens the edit screen rather than the filled
	 * view.
	 */
	private void openProfile() {
		app.launch().waitFor(2);
		app.menu("Profile");
		assertTrue(app.current() instanceof ProfileEditActivity);
	}

	@Test
	public void profileIsCheckedRegisteredAndKept() throws Exception {
		openProfile();
		// a field is checked when it loses focus
		app.type("Name", "jo").type("E-mail", "john@");
		// Each toast belongs to the field just left: typing into E-mail leaves Name, so the name
		// error shows; typing Phone reports the e-mail error, and REGISTER reports the phone
		// error.
		assertEquals(app.app().getString(R.string.name_error), ShadowToast.getTextOfLatestToast());
		app.type("Phone", "555123");
		assertEquals(app.app().getString(R.string.mail_error), ShadowToast.getTextOfLatestToast());
		app.click("REGISTER");
		assertEquals(app.app().getString(R.string.phone_error), ShadowToast.getTextOfLatestToast());
		// Registration is refused with the required-fields dialog while errors remain.
		assertTrue(app.screen().contains(app.app().getString(R.string.profile_required_error)));
		app.click("OK");
		app.type("Name", "john smith").type("E-mail", "john@example.com").type("Phone", "5551234567");
		app.type("Street", "1 main st");
		app.click("REGISTER");
		// A street without a city gives the address report naming Home City.
		assertTrue(app.screen().contains(". Home City"));
		app.click("Close");
		app.type("City", "springfield").tap("State").click("IL").type("Zip", "62701");
		app.click("REGISTER");
		assertTrue(app.waitForText("Your profile was saved.", 5));
		app.click("Close");
		assertTrue(app.current() instanceof ProfileFilledActivity);
		String filled = app.screen();
		// Lower-case input is saved capitalised, and the address is shown as the street, then the
		// city, state and zip.
		assertTrue(filled, filled.contains("John Smith") && filled.contains("1 Main St\nSpringfield IL, 62701"));

		app.closeAll();
		// A new process shows the profile was persisted, not only held in memory.
		Gateway.newProcess();
		app.launch().waitFor(2).menu("Profile");
		assertTrue(app.current() instanceof ProfileFilledActivity);
		// The stored phone is shown formatted as (555) 123-4567.
		assertTrue(app.screen().contains("(555) 123-4567"));
		app.click("EDIT");
		assertTrue(app.current() instanceof ProfileEditActivity);
		assertTrue(app.screen().contains("<S{VE>"));
	}

	@Test
	public void vehiclesAreDecodedCheckedEditedAndRemoved() throws Exception {
		openProfile();
		app.click("{DD VEHICLE");
		// A six-character VIN fails the format check before any lookup.
		app.type("VIN", "JM1BL1");
		app.click("VERIFY");
		assertTrue(app.screen().contains(app.app().getString(R.string.vin_error_format)));
		app.click("Close");
		// A 17-character VIN that the lookup does not know gives VIN Not Found.
		app.type("VIN", "JM1BL1SF0A1234567").click("VERIFY");
		assertTrue(app.waitForText("VIN Not Found", 5));
		app.click("OK");
		app.type("VIN", VIN).type("Nickname", "daily").click("VERIFY");
		assertTrue(app.waitForText("2010 Mazda Mazda3 FWD", 5));
		app.tap("Color").click("Red").click("DONE");
		// The vehicle list shows the nickname in capitals.
		assertTrue(app.screen().contains("DAILY"));
		Vehicle vehicle = ProfileInfoProvider.getProfileInfoInstance(app.app()).getVehicles().get(0);
		assertEquals("Red", vehicle.getColor());
		assertEquals(2010, vehicle.getYear());

		// Adding the same VIN again is refused with vin_repeat_error.
		app.click("{DD VEHICLE").type("VIN", VIN).click("VERIFY");
		assertTrue(app.screen().contains(app.app().getString(R.string.vin_repeat_error)));
		app.click("Close").back();

		app.click("DAILY");
		app.type("Nickname", "weekend").click("S{VE VEHICLE");
		assertTrue(app.screen().contains("WEEKEND"));
		app.click("WEEKEND").click("REMOVE").click("Remove");
		assertFalse(app.screen().contains("WEEKEND"));
		assertTrue(ProfileInfoProvider.getProfileInfoInstance(app.app()).getVehicles().isEmpty());

		// Opened directly with forColor -1, the colour list still shows colours such as Beige.
		app.start(new Intent(app.app(), ColorListActivity.class).putExtra("forColor", -1));
		assertTrue(app.screen().contains("Beige"));
	}

	@Test
	public void aVehicleWithoutANicknameIsListedByItsVin() throws Exception {
		RoadsideTest.registered(app, "5551234567");
		Vehicle vehicle = new Vehicle();
		vehicle.setVin(VIN);
		// The vehicle is added through the provider after registration, so it reaches the filled
		// view without going through the add screen.
		ProfileInfoProvider.getProfileInfoInstance(app.app()).addVehicle(vehicle);
		app.menu("Profile");
		assertTrue(app.current() instanceof ProfileFilledActivity);
		assertTrue(app.screen().contains(VIN));
	}

	@Test
	public void vinOfAnotherMakeIsRefused() throws Exception {
		openProfile();
		// This VIN is refused with appType_error and no vehicle is saved.
		app.click("{DD VEHICLE").type("VIN", "1HGCM82633A004352").click("VERIFY");
		assertTrue(app.waitForText(app.app().getString(R.string.appType_error), 5));
		assertTrue(ProfileInfoProvider.getProfileInfoInstance(app.app()).getVehicles().isEmpty());
	}

	@Test
	public void welcomeOpensTheFirstProfile() throws Exception {
		// With no profile, the splash opens the edit screen after its wait, and Back from there
		// lands on Home.
		app.start(new Intent(app.app(), WelcomeActivity.class));
		app.waitFor(2);
		assertTrue(app.current() instanceof ProfileEditActivity);
		app.back();
		assertTrue(app.current() instanceof HomeActivity);

		app.closeAll().start(new Intent(app.app(), WelcomeActivity.class));
		// Backing out before the wait ends leaves no activity, so the splash does not open the
		// profile afterwards.
		app.back().waitFor(2);
		assertEquals(null, app.current());
	}
}
