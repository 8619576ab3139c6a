/*
 * Walks the question flow that follows a safe-location request and reads the request JSON that
 * VehicleLocationActivity receives in its SAVE_ROADSIDE_CALL_REQUEST_JSON extra. setUp registers a
 * profile with one VIN and leaves the flow at the call-reason choice, so each test begins by
 * picking a reason. Going back and answering differently must replace, not add to, the answers
 * recorded after the changed one.
 */
package com.zalroria.rsa.mazda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalroria.rsa.host.AppDriver;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The question flow's branching and end values, and the roadside request it builds. */
@RunWith(RobolectricTestRunner.class)
public class QuestionFlowTest {

	private AppDriver app;

	@Before
	public void setUp() throws Exception {
		Gateway.newProcess();
		Gateway.start();
		app = new AppDriver();
		RoadsideTest.registered(app, "5551234567", ProfileTest.VIN);
		app.click("Roadside Assistance").click("I {M IN { S{FE LOC{TION");
	}

	@After
	public void tearDown() throws Exception {
		app.closeAll();
		Gateway.stop();
	}

	/**
	 * Valid only once the flow has ended on VehicleLocationActivity; returns the Body object of
	 * the request.
	 */
	private JSONObject request() throws Exception {
		assertTrue(app.current() instanceof VehicleLocationActivity);
		return new JSONObject(app.current().getIntent().getStringExtra("SAVE_ROADSIDE_CALL_REQUEST_JSON")).getJSONObject("Body");
	}

	@Test
	public void aChangedAnswerDropsTheQuestionsAfterIt() throws Exception {
		app.click("Flat tire").click("Yes");
		assertTrue(app.screen().contains("Is the spare tire inflated?"));
		app.click("No", 2);
		JSONArray answers = request().getJSONObject("CallReason").getJSONArray("CallReasonQuestionAnswers");
		// The answer array holds 10 entries here; the follow-up question sits in slot 1.
		assertEquals(10, answers.length());
		assertEquals("Is the spare tire inflated?", answers.getJSONObject(1).getString("Question"));

		app.back();
		// Back returns to the spare-tire question, and answering No now ends the flow there, so
		// the inflated question recorded earlier must be gone.
		app.click("No");
		JSONObject body = request();
		answers = body.getJSONObject("CallReason").getJSONArray("CallReasonQuestionAnswers");
		assertEquals("Do you have a spare tire?", answers.getJSONObject(0).getString("Question"));
		assertEquals("No", answers.getJSONObject(0).getString("Answer"));
		// The slot that held the dropped question is now empty.
		assertTrue(answers.getJSONObject(1).isNull("Question"));
		assertEquals("Flat Tire", body.getJSONObject("CallReason").getString("CallReasonName"));
		assertEquals("no", body.getJSONObject("Case").getString("Send911EmergencyHelp"));
		assertEquals(ProfileTest.VIN, body.getJSONObject("Vehicle").getString("Vin"));
	}

	@Test
	public void aHiddenQuestionAnswersItselfAndATypeWithoutQuestionsGoesOn() throws Exception {
		app.click("Needs a tow");
		// The tow question is never shown, yet its answer appears as Yes in slot 0.
		assertFalse(app.screen().contains("Tow requested"));
		app.click("Not sure");
		JSONArray answers = request().getJSONObject("CallReason").getJSONArray("CallReasonQuestionAnswers");
		assertEquals("Yes", answers.getJSONObject(0).getString("Answer"));
		assertEquals("Not sure", answers.getJSONObject(1).getString("Answer"));

		app.back().back().click("Out of fuel");
		// Out of fuel asks nothing and goes straight to the location screen, leaving the first
		// answer null.
		assertTrue(request().getJSONObject("CallReason").getJSONArray("CallReasonQuestionAnswers").getJSONObject(0).isNull("Answer"));
	}
}
