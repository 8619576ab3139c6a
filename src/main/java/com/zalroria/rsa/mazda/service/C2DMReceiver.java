/*
 * Handles the two C2DM broadcasts: registration results and pushed messages. A pushed message
 * other than the registration confirmation makes RSAUtils fetch notification data. A registration
 * error, when the string resource allows retries, arms a one-shot alarm that sends the RETRY
 * broadcast NotificationReceiver handles, then triples the stored backoff. A new registration ID
 * is saved under C2DM_DATA, the backoff is reset, and the sendtoccas broadcast makes
 * NotificationReceiver submit the ID.
 */
package com.zalroria.rsa.mazda.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.zalroria.rsa.constants.Constants;
import com.zalroria.rsa.mazda.R;
import com.zalroria.rsa.mazda.utilities.RSAUtils;
import com.zalroria.rsa.utils.LogTool;
import com.zalroria.rsa.utils.SharePreferencesHelper;

public class C2DMReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		LogTool.d("C2DMReceiver", intent.getAction());
		if (intent.getAction().equals("com.google.android.c2dm.intent.REGISTRATION")) {
			handleRegistration(context, intent);
		} else if (intent.getAction().equals("com.google.android.c2dm.intent.RECEIVE")) {
			LogTool.d("C2DMReceiver Payload", "C2DM send message bundle" + intent.getExtras()+",message is :"+intent.getExtras().getString("message"));		
			String trigger_message = intent.getExtras().getString("message");
			// The server's own confirmation push is only logged; any other message, including one
			// with no message extra, triggers a data fetch.
			if(trigger_message!=null&&trigger_message.contains("Registration Successful")){
				LogTool.d("C2DMReceiver Payload", "Register to C2DM successfully");
			}
			else{
				handleMessage(context, intent);
			}
		}
	}
	
	private void handleMessage(Context context, Intent intent) {
		RSAUtils mUtils = new RSAUtils(context);
		mUtils.getNotificationData();
	}
    
	private void handleRegistration(final Context context, Intent intent) {
		final String registration = intent.getStringExtra("registration_id");
		final String error = intent.getStringExtra("error");
		final String removed = intent.getStringExtra("unregistered");
		
		LogTool.d("C2DMReceiver" , "dmControl: registrationId = " + registration + 
				", error = " + error + ", removed = " + removed);

		if (error != null) {
			// we failed to register, repeat registration attempt with
			// a growing backoff if the app is configured to retry
			LogTool.e("C2DMReceiver","Registration error " + error);
			// Boolean.valueOf is true only for the text true in any letter case, so any other
			// resource value turns retrying off.
			boolean should_retry = Boolean.valueOf(context.getString(R.string.Should_Retry_Registering_For_C2DM));
			LogTool.e("C2DMReceiver", "should_retry=" + should_retry);
			if (should_retry) {
				final RSAUtils mUtils = new RSAUtils(context);
				Intent retryIntent = new Intent("com.google.android.c2dm.intent.RETRY");
				// Request code 0 with no flags returns the existing PendingIntent for an equal
				// RETRY intent, so repeated failures share one target and each new alarm replaces
				// the earlier one.
				PendingIntent retryPIntent = PendingIntent.getBroadcast(context, 0 /* requestCode*/, retryIntent, 0 /* flags */);
				long backoffTimeMs = mUtils.getBackoff();
				LogTool.d("C2DMReceiver", "Scheduling registration retry, backoff = " + backoffTimeMs);
				AlarmManager am = ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
				// ELAPSED_REALTIME does not wake the device. Example: a stored backoff of 30000 ms
				// fires the retry 30 s from now and stores 90000 for the next failure.
				am.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + backoffTimeMs, retryPIntent);
				// Next retry should wait longer
				backoffTimeMs *= 3;
				mUtils.setBackoff(backoffTimeMs);
			} 
		} else if (removed == null && registration != null) {
			// got a valid registration
			SharePreferencesHelper.saveData(context, "C2DM_DATA", "registration_id", registration);
			final RSAUtils mUtils = new RSAUtils(context);
			// Reset retry counter
			mUtils.setBackoff(Constants.C2DM.DEFAULT_BACKOFF);
			// send registration_id to CCAS
			mUtils.sendBroadcast("com.crosscountry.push.sendtoccas");
		}
	}
}
