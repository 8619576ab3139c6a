/*
 * Builds the support text with the support number appended and makes the number a clickable
 * CallSpan. The TextView then gets a link movement method so taps reach the span.
 */
package com.zalroria.rsa.mazda;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.zalroria.rsa.exception.RSAException;
import com.zalroria.rsa.mazda.utilities.ActivityHelper;
import com.zalroria.rsa.mazda.utilities.CallSpan;

/**
 * The support screen: its text ends with the support number, a link that asks and then calls it.
 */
public class SupportMainActivity extends BaseActivity {

	@Override
	public void onCreateEqually(Bundle savedInstanceState) throws RSAException {
		super.onCreateEqually(savedInstanceState);
		ActivityHelper.setLayoutTitle(this, R.layout.supportmain, R.string.support_title);
		localyticsSession.tagScreen("Support Screen");

		String number = getString(R.string.support_Number);
		String text = getString(R.string.support_text) + " " + number;
		SpannableString span = new SpannableString(text);
		// The span covers only the trailing number. For example, a 20-character text and a
		// 12-character number give a 33-character string, and the span runs from 21 to 33.
		span.setSpan(new CallSpan("tel://" + number, this, number, "", true),
				text.length() - number.length(), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		TextView textView = (TextView) findViewById(R.id.support_text);
		textView.setText(span);
		// Without LinkMovementMethod the TextView does not forward touches to clickable spans, so
		// the number would not respond.
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}
}
