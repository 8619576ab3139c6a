/*
 * Drives the running app through an AppDriver against a fresh Gateway to check the History list
 * and its detail screens, the Feedback screen's three exits and which options-menu entries are
 * enabled on each screen. Each test starts from a new gateway process started with "--minute 2"
 * and a profile registered with one VIN, which RoadsideTest.registered leaves on Home. tearDown
 * closes every activity before stopping the gateway. Requests come from StatusTest's
 * requestRoadside and push helpers, so the history and Service Updates checks depend on those
 * steps. Dial and browser launches are read from the driver's outside list, newest last.
 */
package com.zalroria.rsa.mazda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MenuItem;

import com.zalroria.rsa.host.AppDriver;
import com.zalroria.rsa.models.CallRequestProvider;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Feedback, history and the options menu. */
@RunWith(RobolectricTestRunner.class)
public class HistoryFeedbackMenuTest {

	/**
	 * Built anew in setUp, so no screen or recorded intent carries over between tests.
	 */
	private AppDriver app;

	@Before
	public void setUp() throws Exception {
		Gateway.newProcess();
		Gateway.start("--minute", "2");
		app = new AppDriver();
		RoadsideTest.registered(app, "5551234567", ProfileTest.VIN);
	}

	@After
	public void tearDown() throws Exception {
		app.closeAll();
		Gateway.stop();
	}

	/**
	 * Renders the current menu as titles, adding " (off)" to disabled entries, so one toString
	 * comparison checks both order and enabled state; on Home it yields "[Home (off), Profile,
	 * About, Support]". Returns null when the driver reports no menu, as on the loading screen.
	 */
	private List<String> menu() {
		List<MenuItem> items = app.menu();
		if (items == null) {
			return null;
		}
		List<String> titles = new ArrayList<String>();
		for (MenuItem item : items) {
			titles.add(item.getTitle() + (item.isEnabled() ? "" : " (off)"));
		}
		return titles;
	}

	@Test
	public void historyListsBothKindsOfRequestAndTheirDetails() throws Exception {
		// No request has been saved yet, so History shows its empty-list text before anything else
		// is done.
		app.click("History");
		assertTrue(app.screen().contains(app.app().getString(R.string.history_empty_text)));
		app.back();

		// The wait lets the emergency request and its call complete before the menu returns to
		// Home for the second request.
		app.click("Roadside Assistance").click("I NEED EMERGENCY HELP").click("HOME").waitFor(2);
		app.menu("Home");
		StatusTest.requestRoadside(app);
		StatusTest.push(app);
		app.click("History");
		String history = app.screen();
		assertTrue(history, history.contains("FUEL DELIVERY") && history.contains("EMERGENCY CALL"));

		app.click("EMERGENCY CALL");
		assertTrue(app.current() instanceof HistoryEventDetailsActivity);
		assertTrue(app.screen().contains(ProfileTest.VIN));
		// The emergency entry has no service provider, so its details omit the provider label; the
		// fuel delivery entry checked below shows it.
		assertFalse(app.screen().contains(app.app().getString(R.string.provider_label)));
		app.click("C{LL RO{DSIDE {SSIST{NCE");
		// The last entry in outside is the newest launched intent, here the dial from the details
		// screen.
		assertEquals("tel://8005550100", app.outside.get(app.outside.size() - 1).getDataString());
		app.click("FUEL DELIVERY");
		assertTrue(app.screen().contains(app.app().getString(R.string.provider_label)));
	}

	@Test
	public void historyIsNewestFirst() throws Exception {
		// One day in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000.
		long day = 24 * 60 * 60 * 1000L;
		// The emergency entry's dispatch time is saved as formatted text one day old, while the
		// other two use the /Date(millis-0000)/ form, so the ordering has to compare both formats.
		String older = new java.text.SimpleDateFormat("M/dd/yy h:mma").format(new java.util.Date(System.currentTimeMillis() - day));
		CallRequestProvider.saveCallRequest(app.app(), null, new JSONObject("{\"Service\":{\"ServiceType\":\"Emergency Call\","
				+ "\"ServiceName\":\"Emergency Call\",\"TimeOfDispatch\":\"" + older + "\"}}"));
		CallRequestProvider.saveCallRequest(app.app(), null, new JSONObject("{\"CustomerReferenceNumber\":\"A1\",\"Service\":{"
				+ "\"ServiceName\":\"Tow\",\"TimeOfDispatch\":\"/Date(" + (System.currentTimeMillis() - 2 * day) + "-0000)/\"}}"));
		CallRequestProvider.saveCallRequest(app.app(), null, new JSONObject("{\"CustomerReferenceNumber\":\"A2\",\"Service\":{"
				+ "\"ServiceName\":\"Lockout\",\"TimeOfDispatch\":\"/Date(" + System.currentTimeMillis() + "-0000)/\"},"
				+ "\"ServiceProvider\":{\"Name\":\"Quick Tow And Repair\"}}"));
		app.click("History");
		String history = app.screen();
		// Newest first regardless of save order: Lockout (now), then Emergency Call (one day ago),
		// then Tow (two days ago).
		assertTrue(history, history.indexOf("LOCKOUT") < history.indexOf("EMERGENCY CALL") && history.indexOf("EMERGENCY CALL") < history.indexOf("TOW"));
	}

	@Test
	public void feedbackEndsOnHome() throws Exception {
		// Each exit is tried from a fresh FeedbackActivity and must leave the app on Home.
		app.start(new Intent(app.app(), FeedbackActivity.class));
		app.click("TAKE THE SURVEY");
		assertEquals("https://survey.example.com/roadside", app.outside.get(app.outside.size() - 1).getDataString());
		assertTrue(app.current() instanceof HomeActivity);

		app.start(new Intent(app.app(), FeedbackActivity.class));
		// CALL NOW first asks for confirmation; the dial intent appears only after Call is chosen.
		app.click("CALL NOW").click("Call").waitFor(0.5);
		assertEquals("tel://8005550100", app.outside.get(app.outside.size() - 1).getDataString());
		assertTrue(app.current() instanceof HomeActivity);

		app.start(new Intent(app.app(), FeedbackActivity.class));
		app.click("No Thanks");
		assertTrue(app.current() instanceof HomeActivity);
	}

	@Test
	public void theMenuLeadsEverywhereButTheLoadingScreen() throws Exception {
		// Each screen disables its own entry: Home here, then Profile and Support in the checks
		// that follow.
		assertEquals("[Home (off), Profile, About, Support]", menu().toString());
		app.menu("Profile");
		assertTrue(app.current() instanceof ProfileFilledActivity);
		assertEquals("[Home, Profile (off), About, Support]", menu().toString());
		app.menu("About");
		assertTrue(app.current() instanceof AboutUsActivity);
		app.menu("Support");
		assertTrue(app.current() instanceof SupportMainActivity);
		assertEquals("[Home, Profile, About, Support (off)]", menu().toString());

		app.click("800-555-0142").click("Call");
		assertEquals("tel: 800-555-0142", app.outside.get(app.outside.size() - 1).getDataString());

		app.menu("Home");
		StatusTest.requestRoadside(app);
		StatusTest.push(app);
		// Service Updates joins the menu only after a request has been made and a push handled.
		assertTrue(menu().contains("Service Updates"));
		app.menu("Service Updates");
		assertTrue(app.current() instanceof PushNotificationActivity);

		app.closeAll().launch();
		// After a relaunch the loading screen is current and offers no menu, so menu() returns
		// null.
		assertNull(menu());
		assertFalse(app.current() instanceof HomeActivity);
	}
}
