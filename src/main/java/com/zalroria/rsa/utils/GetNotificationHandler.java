/*
 * Handles the reply to a notification fetch inside a Service and chooses between delivering it,
 * scheduling a retry and giving up. A reply is delivered only when its Body is non-null and has
 * NotificationEventType and a non-null ServiceProvider. Delivery broadcasts the reply to this
 * app's own package and then stops the service. Any other reply, or an Exception in its place,
 * goes through retry.
 */
package com.zalroria.rsa.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;
import com.zalroria.rsa.constants.Constants;

public class GetNotificationHandler extends Handler
{
	/**
	 * 3 * 60 * 1000 = 180000 ms, which is three minutes from a failure to the retry broadcast.
	 */
	public static final int BACK_OFF = 3 * 60 * 1000;
	public static final int BEST_EFFORT_TIMES = 2;
	/**
	 * The counter is static, so every instance shares it and it lasts for the life of the process
	 * across service restarts.
	 */
	private static int retry_num = 0;
	private Service mService;

	public GetNotificationHandler(Service context)
	{
		mService = context;
	}

	private void retry()
	{
		retry_num ++;
		LogTool.d("GetNotificationHandler", "retry_num=" + retry_num);
		// With BEST_EFFORT_TIMES at 2, the first and second failures each schedule a retry. The
		// third failure (retry_num 3) resets the count and stops the service.
		if(retry_num > BEST_EFFORT_TIMES)
		{
			LogTool.d("GetNotificationHandler", "give up because retry_num(" + retry_num + ") > BEST_EFFORT_TIMES(" + BEST_EFFORT_TIMES + ")");
			retry_num = 0;
			mService.stopSelf();
		}
		else
		{
			Intent retryIntent = new Intent("com.crosscountry.notification.retry");
			// The same action, request code 0 and flags 0 each time yield the same PendingIntent,
			// so setting the alarm again replaces any pending one instead of adding another.
			PendingIntent retryPIntent = PendingIntent.getBroadcast(mService, 0, retryIntent, 0);
			AlarmManager alarmMgr = (AlarmManager)mService.getSystemService(Service.ALARM_SERVICE);
			alarmMgr.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + BACK_OFF, retryPIntent);
		}
	}

	@Override
	public void handleMessage(Message msg)
	{
		switch (msg.what)
		{

			// EVENT_TIME_TO_LOAD_DATA carries either an Exception or the response JSON in obj.
			// EVENT_TIME_TO_LOAD_ERROR carries an error string under "error" in the data bundle.
			case Constants.EVENT_TIME_TO_LOAD_DATA:

				if (msg.obj instanceof Exception)
				{
					retry();
				}
				else if (msg.obj instanceof JSONObject)
				{
					JSONObject result = (JSONObject) msg.obj;
					LogTool.d("main handle", result.toString());
					try
					{
						Object body = result.get("Body");
						if(JSONObject.NULL.equals(body))
						{
							retry();
						}
						else
						{
							JSONObject bodyJsonObject = ((JSONObject)body);
							if(bodyJsonObject.has("NotificationEventType"))
							{
								// opt returns null for a missing key, and
								// JSONObject.NULL.equals(null) is true, so a missing
								// ServiceProvider is retried just like an explicit null.
								Object serviceProvider = (bodyJsonObject.opt("ServiceProvider"));
								if(JSONObject.NULL.equals(serviceProvider))
								{
									retry();
								}
								else
								{
									Intent intent = new Intent("com.crosscountry.notification.push");

									// Restricts delivery to receivers inside this app.
									intent.setPackage(mService.getPackageName());
									Log.v("GetNotificationHandler packageName", "........." + mService.getPackageName());
									intent.putExtra("MSG", result.toString());
									// A status was fetched, so the next push gets its retries again.
									retry_num = 0;
									mService.sendBroadcast(intent);
									mService.stopSelf();
								}
							}
							else
							{
								retry();
							}
						}
					}
					catch (JSONException e)
					{
						// A missing "Body" key lands here, with neither a retry nor stopSelf.
						LogTool.e("GetNotificationHandler", "handleMessage", e);
					}
				}

				break;

			// An error is only logged. It neither schedules a retry nor stops the service.
			case Constants.EVENT_TIME_TO_LOAD_ERROR:
				Bundle b = msg.getData();
				String error = b.getString("error");
				LogTool.d("error message", error);
				break;
		}
	}
}
