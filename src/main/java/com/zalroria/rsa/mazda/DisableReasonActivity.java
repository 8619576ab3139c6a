/*
 * Shows the follow-up questions for the disable reason chosen on the previous screen, then builds
 * the roadside call request from the answers. The intent extras supply the reason name, the screen
 * title and a question id. The id "END" skips the questions and forwards at once. Any other id is
 * reduced by getTag to a prefix, and the questions parsed from the raw question list whose ids
 * contain that prefix go to QuestionListTool. QuestionListTool reports back through
 * onQuestionStop, which serialises the request JSON and opens VehicleLocationActivity.
 */
package com.zalroria.rsa.mazda;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalroria.rsa.exception.RSAException;
import com.zalroria.rsa.mazda.utilities.ActivityHelper;
import com.zalroria.rsa.mazda.utilities.QuestionListTool;
import com.zalroria.rsa.mazda.utilities.RSAUtils;
import com.zalroria.rsa.mazda.utilities.SaveRoadsideAssistanceUtils;
import com.zalroria.rsa.models.Question;
import com.zalroria.rsa.utils.LogTool;
import com.zalroria.rsa.utils.XmlParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class DisableReasonActivity extends BaseActivity implements
		QuestionListTool.ICallBack {
	private String mDisableName;
	private String mTitle;
	private List<Question> mQuestions;

	/**
	 * Stays true unless the id is "END"; onQuestionStop reads it to decide whether this screen
	 * also finishes.
	 */
	private boolean hasQuestion = true;

	@Override
	public void onCreateEqually(Bundle savedInstanceState)
			throws RSAException {
		super.onCreateEqually(savedInstanceState);

		localyticsSession.open();
		localyticsSession.tagScreen("Disable Reason Screen");
		localyticsSession.upload();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mDisableName = bundle.getString("DISABLE_NAME");
			mTitle = bundle.getString("Title");
			String disableQuestion = bundle.getString("DISABLE_QUESTION");
			// With no questions, no layout is set, and onQuestionStop is called directly with an
			// empty answer list.
			if (disableQuestion.equals("END")) {
				hasQuestion = false;
				onQuestionStop(new ArrayList<Question>(), disableQuestion);
			} else {
				ActivityHelper.setLayoutTitle(this, R.layout.disablereason,
						mTitle);
				// Titles of 24 or more characters get a smaller title font: 14, scaled for the
				// screen resolution by RSAUtils.
				if (mTitle.length() >= 24) {
					TextView titleTextView = (TextView) findViewById(R.id.base_title);
					titleTextView
							.setTextSize(RSAUtils.getDifferentResolutionTextSize(
									this, 14.0F));
				}
				LinearLayout linearLayout = (LinearLayout) findViewById(R.id.LinearLayoutDisableReason);
				try {
					mQuestions = XmlParser.parseXml(getResources()
							.openRawResource(R.raw.question_list));
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				} catch (ParserConfigurationException e) {
					e.printStackTrace();
				} catch (SAXException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				List<Question> mCurrentQuestions = new LinkedList<Question>();
				// If getTag finds no match it returns "", and contains("") is true for every id,
				// so every parsed question is kept.
				String filter = getTag(disableQuestion);
				for (Question question : mQuestions) {
					if (question.getId().contains(filter)) {
						mCurrentQuestions.add(question);
					}
				}
				new QuestionListTool(mCurrentQuestions, linearLayout, this, this);
			}
		}
	}

	/**
	 * Extracts the digits-plus-Q prefix from an id made of digits, "Q" and more digits; for
	 * example "12Q3" gives "12Q".
	 */
	private String getTag(String questionId) {

		LogTool.d("DisableReasonActivity", "start with question:" + questionId);
		final Pattern p = Pattern.compile("(\\d+Q)\\d+");// 正则表达式
		final Matcher matcher = p.matcher(questionId);

		if (matcher.find()) {

			return matcher.group(1);
		}

		return "";
	}

	@Override
	public void onQuestionStop(List<Question> result, String title) {
		if (localyticsSession != null) {
			localyticsSession.tagEvent("Disablement Location Request");
		}
		Intent intent = new Intent(DisableReasonActivity.this,
				VehicleLocationActivity.class);
		intent.putExtra(
				"SAVE_ROADSIDE_CALL_REQUEST_JSON",
				SaveRoadsideAssistanceUtils.generate(DisableReasonActivity.this,
						mDisableName, result, "no").toJSON().toString());
		startActivity(intent);
		// Only on the "END" path does this activity finish itself; after answering questions it
		// stays on the back stack.
		if (!hasQuestion)
			finish();
	}

	@Override
	public void onQuestionStart() {
		// Add if need to do at new title's beginning.
	}

}
