package com.zalroria.rsa.mazda;

import android.content.Intent;
import android.os.Bundle;

import com.zalroria.rsa.exception.RSAException;
import com.zalroria.rsa.mazda.utilities.ActivityHelper;

/**
 * Shows the terms and conditions. Opened from the terms dialog with status "view"; back then
 * returns to the loading screen, which asks again.
 */
public class TermsActivity extends BaseActivity {

	private String mStatus;

	@Override
	public void onCreateEqually(Bundle savedInstanceState) throws RSAException {
		super.onCreateEqually(savedInstanceState);
		ActivityHelper.setLayoutTitle(this, R.layout.terms, R.string.terms_title);
		mStatus = getIntent().getStringExtra("status");
		localyticsSession.tagScreen("Terms Screen");
	}

	@Override
	public void onBackPressed() {
		if ("view".equals(mStatus)) {
			startActivity(new Intent(this, MainActivity.class));
		}
		super.onBackPressed();
	}
}
