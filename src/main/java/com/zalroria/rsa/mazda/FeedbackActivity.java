/*
 * Feedback screen offering three buttons: call, open the survey link, or decline. Every path
 * returns to the home page through RSAUtils and finishes this activity. Calling first asks for
 * confirmation in a dialog; the dialog's onRetry places the call and, 100 ms later, goes home and
 * finishes. Declining sets a flag that makes onStopEqually kill the process after closing and
 * uploading analytics. Back does the same home-and-finish.
 */
package com.zalroria.rsa.mazda;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;

import com.zalroria.rsa.exception.RSAException;
import com.zalroria.rsa.mazda.utilities.ActivityHelper;
import com.zalroria.rsa.mazda.utilities.RSAUtils;
import com.zalroria.rsa.utils.DialogHelper;
import com.zalroria.rsa.utils.LogTool;

public class FeedbackActivity extends BaseActivity implements
		View.OnClickListener {

	private RSAUtils mUtils;
	/**
	 * Set only by the No Thanks button; read in onStopEqually.
	 */
	private boolean mNeedKillProcess = false;

	@Override
	public void onCreateEqually(Bundle savedInstanceState)
			throws RSAException {
		super.onCreateEqually(savedInstanceState);
		ActivityHelper.setLayoutTitle(this, R.layout.feedback,
				R.string.feed_back_title);
		localyticsSession.open();
		localyticsSession.tagScreen("Feedback Screen");
		localyticsSession.upload();
		mUtils = new RSAUtils(this);
		findViewById(R.id.ButtonFeedbackCallNow).setOnClickListener(this);
		findViewById(R.id.ButtonFeedbackLinkToSurvey).setOnClickListener(this);
		findViewById(R.id.ButtonFeedbackNoThanks).setOnClickListener(this);
	}

	@Override
	public void onStopEqually() throws RSAException {
		LogTool.d("FeedbackActivity", "onStopEqually");
		if (localyticsSession != null) {
			localyticsSession.close();
			localyticsSession.upload();
		}
		super.onStopEqually();
		// Checked after super.onStopEqually and after the analytics upload, so the kill comes last
		// in stop handling.
		if (mNeedKillProcess) {
			mUtils.killProcess();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ButtonFeedbackCallNow:
			DialogHelper.alertDialog(this, R.string.call_mazda_assist_automated,
					R.string.cancel, R.string.call, callback);
			break;
		case R.id.ButtonFeedbackLinkToSurvey:
			String url = getString(R.string.Link_To_Survey_URL);
			mUtils.goToHomePage(true);
			mUtils.openWebSite(url);
			finish();
			break;
		case R.id.ButtonFeedbackNoThanks:
			mNeedKillProcess = true;
			mUtils.goToHomePage(true);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Of the three callbacks, only onRetry acts: it dials through RSAUtils, then posts a delayed
	 * home-and-finish on a Handler bound to the calling thread.
	 */
	DialogHelper.RSADialogCallback callback = new DialogHelper.RSADialogCallback() {

		@Override
		public void onRetry() {
			mUtils.doCall();
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					mUtils.goToHomePage(true);
					finish();
				}
			}, 100);

		}

		@Override
		public void onEnter() {
			// Do nothing on enter
		}

		@Override
		public void onClose() {
			// Do nothing on close
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The event is still passed to super afterwards, which applies the default back handling
		// as well.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			mUtils.goToHomePage(true);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
