/*
 * Tests push registration and the service status that follows a request: the notification, the
 * Service Updates screen, the arrival confirmation, retries when a push brings no status, polling
 * when the token was not sent, clearing old messages at boot, and returning Home when a call ends.
 * setUp starts the gateway with "--minute 2" and registers a profile, so the first start's push
 * registration has already run. requestRoadside and push are shared with HistoryFeedbackMenuTest,
 * which relies on them leaving the app on Home with a status available.
 */
package com.zalroria.rsa.mazda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMRegistrar;
import com.zalroria.rsa.host.AppDriver;
import com.zalroria.rsa.mazda.service.Notifier;
import com.zalroria.rsa.services.PushNotificationService;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Push registration, service status, arrival, old notifications and the end of a call. */
@RunWith(RobolectricTestRunner.class)
public class StatusTest {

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
	 * Reads any stored value as text; a missing key becomes "null" through string concatenation.
	 */
	private String stored(String file, String key) {
		return app.app().getSharedPreferences(file, Context.MODE_PRIVATE).getAll().get(key) + "";
	}

	private NotificationManager notifications() {
		return (NotificationManager) app.app().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** A safe-location request from Home for the home address, back on Home. */
	static void requestRoadside(AppDriver app) {
		// From Home, places an Out of fuel call at the home address, then returns to Home through
		// the menu.
		app.click("Roadside Assistance").click("I {M IN { S{FE LOC{TION").click("Out of fuel").click("HOME");
		app.click("Call for service").waitFor(2);
		app.menu("Home");
	}

	/** A push, as the push service sends it. */
	static void push(AppDriver app) {
		// Delivers a push and waits three seconds for it to be handled.
		app.push("update").waitFor(3);
	}

	@Test
	public void theFirstStartRegistersForPushAndSendsTheToken() {
		String token = GCMRegistrar.getRegistrationId(app.app());
		// The token is checked only by its prefix, must match the stored registration_id, and
		// submited_to_ccas must be true once it is sent.
		assertTrue(token.startsWith("APA91"));
		assertEquals(token, stored("C2DM_DATA", "registration_id"));
		assertEquals("true", stored("C2DM_DATA", "submited_to_ccas"));
	}

	@Test
	public void aPushFetchesTheStatusAndArrivalAsksForConfirmation() throws Exception {
		requestRoadside(app);
		push(app);
		assertNotNull(shadowOf(notifications()).getNotification(Notifier.PUSH_NOTIFICATION_ID));
		assertTrue(app.waitForText("Service Updates", 5));
		app.menu("Service Updates");
		assertTrue(app.current() instanceof PushNotificationActivity);
		String status = app.screen();
		// The status screen shows the service, its 30-minute arrival estimate and the provider
		// name.
		assertTrue(status, status.contains("Fuel Delivery") && status.contains("30 min.") && status.contains("Quick Tow And Repair"));
		app.click("C{LL SERVICE PROVIDER");
		assertEquals("tel://8005550111", app.outside.get(app.outside.size() - 1).getDataString());

		// After an 18-second wait, the next push opens the confirmation screen instead of the
		// status screen.
		app.back().waitFor(18);
		push(app);
		app.menu("Service Updates");
		assertTrue(app.current() instanceof ConfirmationActivity);
		// No leads to the call-back prompt; then Yes and a second Yes end on Feedback.
		app.click("No");
		assertTrue(app.screen().contains(app.app().getString(R.string.do_you_want_a_call_back)));
		app.click(app.app().getString(R.string.call_service_provider));
		assertEquals("tel://8005550111", app.outside.get(app.outside.size() - 1).getDataString());
		app.click("Yes").click("Yes", 2);
		assertTrue(app.current() instanceof FeedbackActivity);
	}

	@Test
	public void aPushWithoutStatusIsRetriedTwiceThenGivenUp() throws Exception {
		push(app);
		// The service keeps running while it retries: after one three-minute step it is still
		// running, after the second it stops and leaves no notification.
		assertTrue(app.running(PushNotificationService.class));
		app.later(Duration.ofMinutes(3)).waitFor(1.5);
		assertTrue(app.running(PushNotificationService.class));
		app.later(Duration.ofMinutes(3)).waitFor(1.5);
		assertFalse(app.running(PushNotificationService.class));
		assertNull(shadowOf(notifications()).getNotification(Notifier.PUSH_NOTIFICATION_ID));
	}

	@Test
	public void withoutPushTheStatusIsPolled() throws Exception {
		// With the token marked as not sent, no push is relied on, so the test waits up to 160
		// seconds for the polled status.
		app.app().getSharedPreferences("C2DM_DATA", Context.MODE_PRIVATE).edit().putBoolean("submited_to_ccas", false).commit();
		requestRoadside(app);
		assertTrue(app.waitForText("Service Updates", 160));
		assertNotNull(shadowOf(notifications()).getNotification(Notifier.PUSH_NOTIFICATION_ID));
	}

	@Test
	public void aMessageOverADayOldIsCleared() throws Exception {
		// 25 hours ago: 25 * 60 * 60 * 1000 = 90,000,000 ms, more than one day.
		long dayAgo = System.currentTimeMillis() - 25 * 60 * 60 * 1000L;
		String msg = "{\"Body\":{\"NotificationEventType\":0,\"RSACallUniqueID\":\"u1\",\"CustomerReferenceNumber\":\"A1\","
				+ "\"Service\":{\"ServiceName\":\"Tow\",\"EstimatedTimeOfArrivalInMinutes\":30,\"TimeOfDispatch\":\"/Date(" + dayAgo + "-0000)/\"},"
				+ "\"ServiceProvider\":{\"Name\":\"a\",\"PhoneNumber\":\"1\",\"Address1\":\"\",\"Address2\":\"\",\"City\":\"\",\"State\":\"IL\",\"Zipcode\":\"\"}}}";
		// The message is broadcast straight to the app's package; settle lets the receiver run
		// before the check.
		app.app().sendBroadcast(new Intent("com.crosscountry.notification.push").putExtra("MSG", msg).setPackage(app.app().getPackageName()));
		app.settle();
		assertNotNull(shadowOf(notifications()).getNotification(Notifier.PUSH_NOTIFICATION_ID));

		// A boot clears the notification and the stored message, which then reads as "null".
		app.boot().waitFor(0.5);
		assertNull(shadowOf(notifications()).getNotification(Notifier.PUSH_NOTIFICATION_ID));
		assertEquals("null", stored("PUSH_NOTIFICATION_MESSAGES", "PUSH_NOTIFICATION_MESSAGES"));
	}

	@Test
	public void messagesWithoutABodyOrAServiceAreNotShown() throws Exception {
		// An empty object has no Body, so no notification is shown.
		app.app().sendBroadcast(new Intent("com.crosscountry.notification.push").putExtra("MSG", "{}").setPackage(app.app().getPackageName()));
		app.settle();
		assertNull(shadowOf(notifications()).getNotification(Notifier.PUSH_NOTIFICATION_ID));

		// A stored message with an empty Body must not stop the menu from opening Profile.
		app.app().getSharedPreferences("PUSH_NOTIFICATION_MESSAGES", Context.MODE_PRIVATE).edit()
				.putString("PUSH_NOTIFICATION_MESSAGES", "{\"Body\":{}}").commit();
		app.menu("Profile");
		assertTrue(app.current() instanceof ProfileFilledActivity);
	}

	@Test
	public void whenThePlacedCallEndsHomeOpens() throws Exception {
		app.click("Roadside Assistance").click("I NEED EMERGENCY HELP").click("HOME").waitFor(2);
		// While the call is in progress the app stays off Home; hanging up opens Home and leaves
		// no added contact.
		assertFalse(app.current() instanceof HomeActivity);
		app.hangup();
		assertTrue(app.current() instanceof HomeActivity);
		assertTrue(app.contacts.names.isEmpty());
	}
}
