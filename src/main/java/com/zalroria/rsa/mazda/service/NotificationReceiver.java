/*
 * Dispatches push-related broadcasts by action: showing a pushed message through Notifier,
 * clearing the push notification once it is out of date, arming the repeating out-of-date check,
 * restarting it after boot, retrying C2DM registration, submitting the stored registration ID to
 * CCAS, and fetching notification data again. The receiver keeps no fields; each branch builds its
 * own Notifier or RSAUtils.
 */
package com.zalroria.rsa.mazda.service;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.zalroria.rsa.component.RSApplication;
import com.zalroria.rsa.constants.Constants;
import com.zalroria.rsa.mazda.R;
import com.zalroria.rsa.mazda.utilities.RSAUtils;
import com.zalroria.rsa.utils.LogTool;
import com.zalroria.rsa.utils.RSAUpdatesHelper;
import com.zalroria.rsa.utils.SharePreferencesHelper;

public class NotificationReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		LogTool.d("NotificationReceiver", intent.getAction());
		
		if (intent.getAction().equals("com.crosscountry.notification.push")) {
			String title = context.getString(R.string.push_notification_content_title);
			String message = context.getString(R.string.push_notification_content_text);
			// MSG holds the raw JSON that Notifier parses; the title and text shown come from
			// string resources, not from the message.
			String msg = intent.getStringExtra("MSG");
			Notifier notifier = new Notifier(context);
			notifier.notify(title, message, msg);
		} else if (intent.getAction().equals("com.crosscountry.notification.clear.outofdate")) { 
			boolean isUpdatable = RSAUpdatesHelper.isUpdatable(context);
			if (!isUpdatable) {
				NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				// Uses the same fixed ID Notifier posts with, so only the push notification is
				// removed.
				notificationManager.cancel(Notifier.PUSH_NOTIFICATION_ID);
			}
			LogTool.d("NotificationReceiver","isUpdatable=" + isUpdatable);
		} else if(intent.getAction().equals("com.crosscountry.notification.clear.trigger")){
			RSApplication.isScheduled = true;
			LogTool.d("NotificationReceiver","RSApplication.isScheduled=" + RSApplication.isScheduled);
			Intent cleartIntent = new Intent("com.crosscountry.notification.clear.outofdate");
			// FLAG_CANCEL_CURRENT replaces any earlier PendingIntent for this action, so sending
			// the trigger again restarts the cycle from now instead of adding a second schedule.
			PendingIntent mAlarmSender = PendingIntent.getBroadcast(context,0,cleartIntent, PendingIntent.FLAG_CANCEL_CURRENT);
			//启动定时器每隔10min执行跟新过期通知的操作
			long firstTime = SystemClock.elapsedRealtime();
			AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			// The first check fires at once, and ELAPSED_REALTIME_WAKEUP wakes the device for each
			// later one.
			am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime, Constants.PUSH_NOTIFICATION_CHECK_OUT_OF_DATE_INTERVAL, mAlarmSender);
		} else if(intent.getAction().equals("android.intent.action.BOOT_COMPLETED")){
			final RSAUtils mUtils = new RSAUtils(context);
			// AlarmManager alarms are cleared by a reboot, so the out-of-date cycle is started
			// again here.
			mUtils.fireClearOutOfDate();
        } else if (intent.getAction().equals("com.google.android.c2dm.intent.RETRY")) {
        	final RSAUtils mUtils = new RSAUtils(context);
        	// Arrives from the backoff alarm C2DMReceiver sets after a registration error.
        	mUtils.register();
        } else if (intent.getAction().equals("com.crosscountry.push.sendtoccas")) {
        	String regId = SharePreferencesHelper.getDataString(context, "C2DM_DATA", "registration_id", "");
        	if (regId.trim().length() == 0) {
        		// fallback registration id when none has been stored yet
        		regId = "REGISTRATION_ID_PLACEHOLDER";
        	}
        	RSAUtils mUtils = new RSAUtils(context);
        	// The submitted flag is cleared before each send, so it becomes true again only when a
        	// later success sets it.
        	mUtils.setSubmittedToCCAS(false);
        	mUtils.sendRegisterIdToCCAS(regId);
        }else if (intent.getAction().equals("com.crosscountry.notification.retry")) {
        	RSAUtils mUtils = new RSAUtils(context);
        	mUtils.getNotificationData();
        }
	}
}
