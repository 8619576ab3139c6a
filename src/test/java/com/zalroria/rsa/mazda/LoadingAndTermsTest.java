/*
 * Checks what happens at launch depending on the gateway: the terms prompt and its Accept and View
 * paths, the store-update dialog when the gateway's minimum version is 2.0 rather than 1.0, the
 * data error when no gateway runs, and the offline dialog with Retry. setUp only creates a new
 * gateway process; each test starts the gateway itself, with its own options or not at all.
 * tearDown closes every activity and then stops the gateway.
 */
package com.zalroria.rsa.mazda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.zalroria.rsa.host.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The loading screen, the version check and the terms, through MainActivity and the gateway. */
@RunWith(RobolectricTestRunner.class)
public class LoadingAndTermsTest {

	@Before
	public void setUp() throws Exception {
		Gateway.newProcess();
	}

	/**
	 * Initialised at construction, before setUp runs; the tests use it only after newProcess.
	 */
	private final AppDriver app = new AppDriver();

	@After
	public void tearDown() throws Exception {
		app.closeAll();
		Gateway.stop();
	}

	@Test
	public void currentVersionShowsTermsAndAcceptingOpensProfileThenHome() throws Exception {
		Gateway.start("--min-version", "1.0");
		app.launch();
		assertTrue(app.waitForText("Accept", 5));
		app.click("Accept");
		assertTrue(app.waitForText("REGISTER", 5));
		assertTrue(app.current() instanceof ProfileEditActivity);
		// Accepting stores firstFlag as true in startFlag.xml, which is why the relaunch below
		// reaches Home without the terms.
		assertTrue(app.app().getSharedPreferences("startFlag.xml", Context.MODE_PRIVATE).getBoolean("firstFlag", false));

		app.closeAll().launch().waitFor(2);
		assertTrue(app.current() instanceof HomeActivity);
	}

	@Test
	public void viewOpensTheTerms() throws Exception {
		Gateway.start();
		app.launch();
		assertTrue(app.waitForText("View", 5));
		app.click("View");
		assertTrue(app.current() instanceof TermsActivity);
		// The View path opens the terms with the status extra "view".
		assertEquals("view", app.current().getIntent().getStringExtra("status"));
	}

	@Test
	public void oldVersionMustUpdateFromTheStore() throws Exception {
		Gateway.start("--min-version", "2.0");
		app.launch();
		assertTrue(app.waitForText(app.app().getString(R.string.version_issue_text), 5));
		app.click("OK");
		Intent store = app.outside.get(0);
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The first outside intent is the store page, matched only by the package id at the end of
		// its data.
		assertTrue(store.getDataString().endsWith("id=com.zalroria.rsa.mazda"));
	}

	@Test
	public void withoutTheGatewayTheDataErrorShows() throws Exception {
		// The gateway is never started here, so loading data fails.
		app.launch();
		assertTrue(app.waitForText(app.app().getString(R.string.network_data_error), 5));
	}

	@Test
	public void offlineShowsTheNetworkDialogAndRetries() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so the connection can be restored before Retry.
		android.net.NetworkInfo online = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		app.launch();
		assertTrue(app.waitForText(app.app().getString(R.string.network_offline), 2));

		// Both the gateway and the network come back before Retry, so the retry reaches the terms
		// prompt.
		Gateway.start();
		shadowOf(connectivity).setActiveNetworkInfo(online);
		app.click("Retry");
		assertTrue(app.waitForText("Accept", 5));
	}
}
