/*
 * Builds the options menu for BaseActivity screens and starts screens chosen from it. displayMenu
 * skips screens listed in conf/mazda.properties. Otherwise it inflates R.menu.update_menu, hides
 * item 1 when no update is available, and disables one item picked by the activity's type.
 * redirectActivity starts the requested screen with FLAG_ACTIVITY_CLEAR_TOP. For activityType 1 it
 * may swap the target for a screen matching a stored push notification.
 */
package com.zalroria.rsa.mazda.utilities;

import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuInflater;

import com.zalroria.rsa.mazda.AboutUsActivity;
import com.zalroria.rsa.mazda.BaseActivity;
import com.zalroria.rsa.mazda.ConfirmationActivity;
import com.zalroria.rsa.mazda.HomeActivity;
import com.zalroria.rsa.mazda.ProfileEditActivity;
import com.zalroria.rsa.mazda.ProfileFilledActivity;
import com.zalroria.rsa.mazda.PushNotificationActivity;
import com.zalroria.rsa.mazda.R;
import com.zalroria.rsa.mazda.SupportMainActivity;
import com.zalroria.rsa.utils.PropertiesHelper;
import com.zalroria.rsa.utils.RSAUpdatesHelper;
import com.zalroria.rsa.utils.SharePreferencesHelper;

/**
 * The Helper for Menu manages
 */
public final class MenusHelper {
	private static final String MAZDA_CONF_PATH_STRING = "conf/mazda.properties";
	private static final String NO_MENU_ACTIVIIES_KEY = "no_menu_activities";
	private static final String NO_MENU_ACTIVIIES_DEF = "MainActivity";

	/**
	 * Make constructor private
	 */
	private MenusHelper() {

	}

	/**
	 * Display menus according to context
	 */
	public static boolean displayMenu(final BaseActivity currentActivity, Menu menu) {
		// This is a substring test on the property text, so any simple class name contained
		// anywhere in it matches. For example, the default "MainActivity" matches a class named
		// "MainActivity". A match returns false without touching the menu.
		if (PropertiesHelper.getInstance(currentActivity).getProperty(MAZDA_CONF_PATH_STRING, NO_MENU_ACTIVIIES_KEY, NO_MENU_ACTIVIIES_DEF)
				.contains(currentActivity.getClass().getSimpleName())) {
			return false;
		}
		// Clears the menu so that repeated calls do not append a second copy of the inflated
		// items.
		menu.clear();
		new MenuInflater(currentActivity).inflate(R.menu.update_menu, menu);
		// Hiding the item keeps it in the menu, so menu.size() is unchanged and the offsets
		// counted from the end below stay correct.
		if (!RSAUpdatesHelper.isUpdatable(currentActivity)) {
			menu.getItem(1).setVisible(false);
		}
		//HomeActivity disables the first menu item
		if (currentActivity instanceof HomeActivity) {
			menu.getItem(0).setEnabled(false);
		}
		//SupportMainActivity disables the last menu item
		if (currentActivity instanceof SupportMainActivity) {
			// The offsets count from the end of the menu. With 6 items, size-1 is 5, size-2 is 4,
			// size-3 is 3 and size-4 is 2.
			menu.getItem(menu.size() - 1).setEnabled(false);
		}
		//AboutUsActivity disables the second-last menu item
		if (currentActivity instanceof AboutUsActivity) {
			menu.getItem(menu.size() - 2).setEnabled(false);
		}
		//ProfileFilledActivity disables the third-last menu item
		if (currentActivity instanceof ProfileFilledActivity) {
			menu.getItem(menu.size() - 3).setEnabled(false);
		}
		//ProfileEditActivity disables the third-last menu item
		if (currentActivity instanceof ProfileEditActivity) {
			menu.getItem(menu.size() - 3).setEnabled(false);
		}
		
		// Both activity types disable the same item, size-4.
		if (currentActivity instanceof PushNotificationActivity
				|| currentActivity instanceof ConfirmationActivity) {
			menu.getItem(menu.size() - 4).setEnabled(false);
		}
		
		return true;
	}
	
	public static void redirectActivity(Context context, Class<? extends BaseActivity> redirectActivity,
			int activityType){
		
		Intent redirectIntent = new Intent(context, redirectActivity);
		// Only type 1 consults the stored notification. Other types start the requested class as
		// given.
		if (activityType == 1) {
			RSAUtils mUtils = new RSAUtils(context);
			String response = SharePreferencesHelper.getDataString(context, "PUSH_NOTIFICATION_MESSAGES", "PUSH_NOTIFICATION_MESSAGES", "");
			int type = mUtils.getNotificationType(response);
			// For -1 the target is unchanged. Any other type clears the notification first. Types
			// 0 and 1 open PushNotificationActivity, type 2 opens ConfirmationActivity, and any
			// other type keeps the requested class.
			if (type != -1) {
				mUtils.clearNotification();
				switch (type) {
					case 0:
					case 1:{
						redirectIntent = new Intent(context, PushNotificationActivity.class);
						break;
					}
					case 2:{
						redirectIntent = new Intent(context, ConfirmationActivity.class);
						break;
					}
					default: break;
				}
			}
		}
		// If the target already exists in the task, the activities above it are finished and it is
		// brought to the front.
		redirectIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(redirectIntent);
	}

}
