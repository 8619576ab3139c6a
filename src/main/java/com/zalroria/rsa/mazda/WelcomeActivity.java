/*
 * Shows the untitled welcome layout, then after Constants.WELCOME_SCREEN_TIMES milliseconds opens
 * ProfileEditActivity with the "firstProfileTag" extra and finishes itself.
 */
package com.zalroria.rsa.mazda;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.zalroria.rsa.constants.Constants;
import com.zalroria.rsa.exception.RSAException;

public class WelcomeActivity extends BaseActivity {

	@Override
	public void onCreateEqually( Bundle savedInstanceState )
			throws RSAException {
		// Window features must be requested before setContentView, or Android throws, so these two
		// calls must keep this order.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.welcome);
	}

	@Override
	public void onStartEqually() throws RSAException {
		
		Handler handler = new Handler();
		// Each onStartEqually call posts another delayed launch, and only isFinishing stops a
		// pending one.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// Back during the splash finishes it, and then profile editing is not opened.
				if (isFinishing()) {
					return;
				}
				Intent intent = new Intent(WelcomeActivity.this,ProfileEditActivity.class);
				intent.putExtra("firstProfileTag", "firstProfileValue");
				startActivity(intent);
				WelcomeActivity.this.finish();
			}
		}, Constants.WELCOME_SCREEN_TIMES);
	}
}
