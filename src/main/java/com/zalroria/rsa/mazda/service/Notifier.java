/*
 * Turns a pushed JSON message into a status-bar notification and stored history. notify parses the
 * message, copies a saved VIN into its Body when the call ID contains a histroyProfile key,
 * records a per-VIN type count, then compares the call ID and arrival estimate with the last
 * message it kept. Only a change in either posts a notification chosen by event type, saves the
 * raw text, and creates or updates a call-request record keyed by call ID in UUID_DATABASE. Every
 * notification uses one fixed ID, so each new one replaces the last.
 */
package com.zalroria.rsa.mazda.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.widget.RemoteViews;

import com.zalroria.rsa.mazda.ConfirmationActivity;
import com.zalroria.rsa.mazda.PushNotificationActivity;
import com.zalroria.rsa.mazda.R;
import com.zalroria.rsa.models.CallRequestProvider;
import com.zalroria.rsa.models.ProfileInfoProvider;
import com.zalroria.rsa.models.Vehicle;
import com.zalroria.rsa.utils.DeviceUtils;
import com.zalroria.rsa.utils.LogTool;
import com.zalroria.rsa.utils.SharePreferencesHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Notifier {
    
    /**
     * Inner rather than static: the constructor reads the enclosing Notifier's mContext to name
     * the package that owns the custom layout.
     */
    class RSARemoteView extends RemoteViews {

		public RSARemoteView() {
			super(DeviceUtils.getPackageName(mContext), R.layout.status_bar_latest_event_content);
		}

        
    }
    
    public static final String UUID_DATABASE = "UUID_DATABASE";

	/**
	 * NotificationReceiver cancels the push notification by this same ID.
	 */
	public static int PUSH_NOTIFICATION_ID = 2457;
  
    private Context mContext;
    private NotificationManager mNotificationManager;

    public Notifier(Context context) {
        mContext = context;
        mNotificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
    
    public void notify(String title, String text, String msg) {
		LogTool.d("Notifier", "message=" + msg);

		String currentUUID = "";
		int type = 0;
		JSONObject object = null;
		int currentETA = 0;

		try {
			JSONObject root = new JSONObject(msg);
			type = root.getJSONObject("Body").getInt("NotificationEventType");
			currentUUID = root.getJSONObject("Body").getString("RSACallUniqueID");

			// addHistoryVin changes root's Body in place, so object below carries the VIN while
			// msg keeps the text as received.
			JSONObject respJsonObject = addHistoryVin(currentUUID, root);

			object = respJsonObject.getJSONObject("Body");
			// A missing type or call ID throws before object is set and ends notify below; a
			// missing Service estimate after Body is read leaves currentETA at 0 and processing
			// continues.
			currentETA = respJsonObject.getJSONObject("Body").getJSONObject("Service").getInt("EstimatedTimeOfArrivalInMinutes");
		} catch (JSONException e) {
			LogTool.e("Notifier", "notify", e);
		}
		// A message without a readable Body has nothing to count, show or keep.
		if (object == null) {
			return;
		}

		saveTypeCount(object, type);

		String last_msg = SharePreferencesHelper.getDataString(mContext, "PUSH_NOTIFICATION__LAST_MESSAGES", "PUSH_NOTIFICATION__LAST_MESSAGES", "");
		String lastUUID = "";
		int lastETA = 0;

		try {
			// With nothing stored yet, the empty string fails to parse, leaving lastUUID empty and
			// lastETA 0, so a first message with a non-empty call ID always passes the check
			// below.
			JSONObject lastObject = new JSONObject(last_msg);
			lastUUID = lastObject.getJSONObject("Body").getString("RSACallUniqueID");
			lastETA = lastObject.getJSONObject("Body").getJSONObject("Service").getInt("EstimatedTimeOfArrivalInMinutes");
		} catch (JSONException e) {
			LogTool.e("Notifier", "lastTimeDispatch", e);
		} catch (Exception e) {
			LogTool.e("Notifier", "lastTimeDispatch", e);
		}

		// Example: call X with ETA 25 after a stored ETA of 25 for X is dropped; ETA 20 for X, or
		// any ETA for another call ID, is posted and stored.
		if (lastETA != currentETA || !currentUUID.equals(lastUUID)) {
			createOurNotification(title, text, type, currentUUID, msg);
			SharePreferencesHelper.saveData(mContext, "PUSH_NOTIFICATION__LAST_MESSAGES", "PUSH_NOTIFICATION__LAST_MESSAGES", msg);

			SharePreferencesHelper.saveData(mContext, "PUSH_NOTIFICATION_MESSAGES", "PUSH_NOTIFICATION_MESSAGES", msg);
			saveHistoty(object, type, lastUUID, currentUUID);
		}
	}
    
    /**
     * Runs before the duplicate check, so every parsed message updates the count. A Body without
     * Vin throws once per vehicle and stores nothing.
     */
    private void saveTypeCount(JSONObject object, int type){
    	ProfileInfoProvider profileInfoProvider = ProfileInfoProvider.getProfileInfoInstance(mContext);
    	ArrayList<Vehicle> vehicles = null;
    	if(profileInfoProvider != null){
    		vehicles = profileInfoProvider.getVehicles();
    		if (vehicles != null) {
				for (int i = 0; i < vehicles.size(); i++) {
					Vehicle vehicle = vehicles.get(i);
					String vin = vehicle.getVin();
					try {
						if (vin.equals(object.getString("Vin"))) {
							// store the notification type (+1) for the matching VIN
							SharePreferencesHelper.saveData(mContext, "notification_count", vin, type + 1);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
    	}
    }

	/**
	 * Finds a histroyProfile key inside the call ID, reads the VIN saved under it and writes it
	 * into Body as Vin; with no match or no saved VIN nothing is added. The object passed in is
	 * returned, not a new one.
	 */
	private JSONObject addHistoryVin(String UUID, JSONObject object) {
    	JSONObject objBodyJsonObject = object.optJSONObject("Body");
    	String keyUUID = matchContainUUID(UUID);
		if (keyUUID != null && !keyUUID.equals("")) {
			String vin = SharePreferencesHelper.getDataString(mContext, "histroyProfile", keyUUID, "");
			if (vin != null && !vin.equals("")) {
				try {
					objBodyJsonObject.put("Vin", vin);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} 
		return object;
	}
    
    /**
     * Matches by substring rather than equality: key abc matches call ID x-abc-1. With several
     * matches the last key visited wins; with none the empty string is returned, which
     * addHistoryVin treats as no match.
     */
    private String matchContainUUID(String UUID){
    	String originUUID = "";
		Map<String,Object> resultMap = SharePreferencesHelper.getDataMap(mContext, "histroyProfile");
		Iterator<String> keys = resultMap.keySet().iterator();
		while(keys.hasNext()){
			String key = keys.next();
			if(UUID.contains(key)){
				originUUID = key;
			}
		}
		return originUUID;
    }
    
    /**
     * UUID_DATABASE maps each call ID to the record ID from CallRequestProvider, so later messages
     * for the same call update that record instead of adding another.
     */
    private void saveHistoty(JSONObject callRequestJsonObject, int type, String lastUUID, String currentUUID){
    	String value = SharePreferencesHelper.getDataString(mContext, UUID_DATABASE, currentUUID, "");
    	if(value != null && !value.equals("")){
    		String id = value;
    		CallRequestProvider.updateCallRequest(mContext, callRequestJsonObject, id);
    	}else{
    		String id = CallRequestProvider.saveCallRequest(mContext, null, callRequestJsonObject);
    		SharePreferencesHelper.saveData(mContext, UUID_DATABASE, currentUUID, id);
    	}
    }

    private void createOurNotification(String title, String text, int type, String UUID, String msg) {
        int icon = R.drawable.notification_icon2;
        long when = System.currentTimeMillis();
        
        Context context = mContext.getApplicationContext();
        Notification notification = new Notification(icon, title, when);
        RemoteViews contentView = new RSARemoteView();
        contentView.setImageViewResource(R.id.icon, R.drawable.notification_icon1);
        contentView.setTextViewText(R.id.title, title);
        contentView.setTextViewText(R.id.text, text);
        // Shows the clock time for a notification from today and the date otherwise, in the
        // device's formats.
        if (notification.when != 0) {
        	Date date = new Date(notification.when);
        	contentView.setTextViewText(R.id.time, DateUtils.isToday(notification.when) ? DateFormat.getTimeFormat(mContext).format(date) : DateFormat.getDateFormat(mContext).format(date));
        }
        notification.contentView = contentView;
        
        notification.icon = R.drawable.notification_icon2;
        
        // default values for these properties
        notification.defaults = Notification.DEFAULT_ALL;
        // Auto-cancel removes the notification once the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        
        // creating the intent based on which type was received
        Intent intent = null;
        // Types 0 and 1 open PushNotificationActivity and 2 opens ConfirmationActivity. Any other
        // type posts nothing and deletes the call's histroyProfile entry, yet notify still stores
        // the message and history afterwards.
        switch (type) {
            case 0:
            case 1:
                intent = new Intent(mContext, PushNotificationActivity.class);
                break;
            case 2:
        		intent = new Intent(mContext, ConfirmationActivity.class);
                break;
        	default:
        		SharePreferencesHelper.delData(mContext, "histroyProfile", UUID);
        		return;
        }
        
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("MSG", msg);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
        // extras, so a tap opens the latest message.
        PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        
        notification.contentIntent = contentIntent;
        
        // Send the notification.
        mNotificationManager.notify(PUSH_NOTIFICATION_ID, notification);
    }
}
