/*
 * Confirmation screen that reads the stored push message JSON from preferences, shows the service
 * provider's formatted address, and hands questions parsed from a raw XML resource to
 * QuestionListTool. QuestionListTool calls back onQuestionStart, which hides the address and
 * completion sections, and onQuestionStop, whose final answer decides between opening feedback,
 * showing a completion button, or offering call-back choices in a dialog. Choosing the negative
 * option in that dialog sets mNeedKillProcess, which onStopEqually acts on after closing the
 * analytics session. A bottom text gets a tappable span that calls the support number.
 */
package com.zalroria.rsa.mazda;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalroria.rsa.exception.RSAException;
import com.zalroria.rsa.mazda.utilities.ActivityHelper;
import com.zalroria.rsa.mazda.utilities.CallSpan;
import com.zalroria.rsa.mazda.utilities.QuestionListTool;
import com.zalroria.rsa.mazda.utilities.RSAUtils;
import com.zalroria.rsa.mazda.utilities.TextChangeUtil;
import com.zalroria.rsa.models.Question;
import com.zalroria.rsa.utils.LogTool;
import com.zalroria.rsa.utils.RSADialogHelper;
import com.zalroria.rsa.utils.SharePreferencesHelper;
import com.zalroria.rsa.utils.XmlParser;

import java.io.IOException;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.SAXException;

public class ConfirmationActivity extends BaseActivity implements View.OnClickListener,
		QuestionListTool.ICallBack {

	private TextView mTextView;
	private String mStr = null;
	private List<Question> mQuestions;
	private View mLinearLayoutServiceProviderAddress;
	private View mLinearLayoutCompleteService;
	private TextView mTextViewServiceProviderAddress;
	private RSAUtils mUtils;
	private String mServiceProviderPhone;
	private String mName;
	/**
	 * Set only by the dialog's negative choice; onStopEqually reads it to end the process once the
	 * screen stops.
	 */
	private boolean mNeedKillProcess = false;

	@Override
	public void onCreateEqually(Bundle savedInstanceState) throws RSAException {
		super.onCreateEqually(savedInstanceState);
		ActivityHelper.setLayoutTitle(this, R.layout.confirmation,
				R.string.confirmation_activity_title);

		localyticsSession.open();
		localyticsSession.tagScreen("Confirmation Screen");
		localyticsSession.upload();

		mUtils = new RSAUtils(this);

		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.LinearLayoutConfirmationQuestion);
		mTextViewServiceProviderAddress = (TextView) findViewById(R.id.TextViewServiceProviderAddressId);
		// If parsing fails, the trace is printed and mQuestions is still null when it is passed to
		// QuestionListTool below.
		try {
			mQuestions = XmlParser.parseXml(getResources().openRawResource(
					R.raw.question_list_confirmation));
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The empty default makes the JSONObject constructor throw, as does any message lacking
		// Body.ServiceProvider or one of the fields read below; each of these cases calls
		// finish().
		String response = SharePreferencesHelper.getDataString(this,"PUSH_NOTIFICATION_MESSAGES","PUSH_NOTIFICATION_MESSAGES","");
		try {
			JSONObject responseObject = new JSONObject(response);
			mServiceProviderPhone = responseObject.getJSONObject("Body").getJSONObject("ServiceProvider").getString("PhoneNumber");
			mName = responseObject.getJSONObject("Body").getJSONObject("ServiceProvider").getString("Name");
			JSONObject serviceProvider = responseObject.getJSONObject("Body").getJSONObject("ServiceProvider");
			String state = serviceProvider.getString("State");
			String city = serviceProvider.getString("City");
			String city1 = TextChangeUtil.firstCapTextChange(city);
			state = TextChangeUtil.changeStateString(state);
			
			// A comma follows the city only when the value from firstCapTextChange is non-empty: a
			// result of "Irvine" gives "Irvine,", while an empty city adds nothing before the
			// state.
			String locationStr =  mUtils.buildString("{0}\n{1} {2}\n{3} {4} {5}",
					TextChangeUtil.firstCapTextChange(serviceProvider.getString("Name")),
					TextChangeUtil.firstCapTextChange(serviceProvider.getString("Address1")),
					TextChangeUtil.firstCapTextChange(serviceProvider.getString("Address2")),
					"".equals(city1)? city1 : city1 +",", state, serviceProvider.getString("Zipcode"));
			
			mTextViewServiceProviderAddress.setText(locationStr);
		} catch (JSONException e) {
			finish();
		}
		mLinearLayoutServiceProviderAddress = findViewById(R.id.LinearLayoutServiceProviderAddress);
		mLinearLayoutCompleteService  = (LinearLayout) findViewById(R.id.LinearLayoutCompleteService);

		textCallAction();
		new QuestionListTool(mQuestions, linearLayout, this, this);
	}

	/**
	 * Calls removeUpdate on the helper before starting FeedbackActivity; this activity is not
	 * finished here.
	 */
	private void goToFeedBack() {
		
		mUtils.removeUpdate();
		Intent intent = new Intent(this,FeedbackActivity.class);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.ButtonServiceCompletedProcess:
			goToFeedBack();
			break;
		}
	}

	/**
	 * Analytics are closed and uploaded before the base hook runs, so the upload call happens
	 * before a possible killProcess.
	 */
	@Override
	public void onStopEqually() throws RSAException {

		LogTool.d("ConfirmationActivity","onStopEqually");
		if(localyticsSession!=null)
		{
			localyticsSession.close();
			localyticsSession.upload();
		}
		
		super.onStopEqually();

		if (mNeedKillProcess) {
			mUtils.killProcess();
		}
	}

	/**
	 * last must be non-null; any value other than the three handled leaves the screen unchanged.
	 */
	@Override
	public void onQuestionStop(List<Question> result, String last) {
		if (last.equals("SUCCESS")) {
			mLinearLayoutCompleteService.setVisibility(View.GONE);
			goToFeedBack();
		} else if (last.equals("END")) {
			mLinearLayoutCompleteService.setVisibility(View.VISIBLE);
			mLinearLayoutCompleteService.findViewById(R.id.ButtonServiceCompletedProcess)
					.setOnClickListener(this);
		} else if (last.equals("SERVICE_NOT_ARRIVED")) {
			
			
			RSADialogHelper.RSADialogListener listener = new RSADialogHelper.RSADialogListener() {
	
				@Override
				public void onPositive() {
					LogTool.d("onQuestionStop", "Call Service Provider");
					LogTool.d("onQuestionStop", "mServiceProviderPhone=" + mServiceProviderPhone);
					mUtils.doCall(mServiceProviderPhone, mName);
				}
				
				@Override
				public void onNegative() {
					mNeedKillProcess = true;
				}
				
				@Override
				public void onNeutral() {
					LogTool.d("onQuestionStop", "Call Mazda Assist");
					mUtils.doCall();
				}
			};
			
			// A phone number that is null, empty or the text "null" gets the shorter dialog, which
			// offers only the roadside call and no thanks; otherwise the call to the service
			// provider is offered as well.
			if ("".equals(mServiceProviderPhone) || mServiceProviderPhone == null
					|| "null".equals(mServiceProviderPhone)) {
				RSADialogHelper.alertDialog(this, R.string.do_you_want_a_call_back,
						R.string.call_mazda_roadside, R.string.no_thanks,listener);
			} else {
				RSADialogHelper.alertDialog(this, R.string.do_you_want_a_call_back,
						R.string.call_service_provider, R.string.call_mazda_roadside, R.string.no_thanks, listener);
			}
		}
	}

	/**
	 * Hides only the sections that are visible; within this class, only the END case in
	 * onQuestionStop shows the completion section again.
	 */
	@Override
	public void onQuestionStart() {
		if (mLinearLayoutServiceProviderAddress.getVisibility() == View.VISIBLE) {
			mLinearLayoutServiceProviderAddress.setVisibility(View.GONE);
		}
		if (mLinearLayoutCompleteService.getVisibility() == View.VISIBLE) {
			mLinearLayoutCompleteService.setVisibility(View.GONE);
		}
	}

	/**
	 * Bold, link colour and a CallSpan that dials the support number all cover characters 47 to 59
	 * of confirmation_bottom_info_str, so these offsets must change if that string changes.
	 * LinkMovementMethod makes the span respond to taps.
	 */
	private void textCallAction() {
		mTextView = (TextView) findViewById(R.id.confirmation_tottom_info_text);
		mStr = getResources().getString(R.string.confirmation_bottom_info_str);
		SpannableString sspanStr = new SpannableString(mStr);

		sspanStr.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 47, 59,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		ForegroundColorSpan sspan = new ForegroundColorSpan(getResources().getColor(R.color.linkblue));
		sspanStr.setSpan(sspan, 47, 59, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

		sspanStr.setSpan(new CallSpan("tel://" + getString(R.string.support_Number),
				this, getString(R.string.support_Number), "", false), 47, 59,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		mTextView.setText(sspanStr);
		mTextView.setMovementMethod(LinkMovementMethod.getInstance());
	}

}
