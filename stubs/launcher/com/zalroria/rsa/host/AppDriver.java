/*
 * The host's part (stand-in for the device and its user, not part of the app): runs the app
 * under Robolectric as the system would. It starts the launcher activity, starts each activity
 * the app asks for (handing results back), keeps the back stack, lets time pass, and prints what
 * the screen shows, with the status bar's notifications and the device's contacts. Outside
 * intents (calls, browser, e-mail) are recorded, not run; a placed call can be ended (hangup).
 */
package com.zalroria.rsa.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class AppDriver {

	/** Intents the app sent outside itself (calls, browser, e-mail), oldest first. */
	public final List<Intent> outside = new ArrayList<Intent>();
	private final List<ActivityController<? extends Activity>> mStack = new ArrayList<ActivityController<? extends Activity>>();
	private final List<Intent> mIntents = new ArrayList<Intent>();
	private final List<Integer> mRequestCodes = new ArrayList<Integer>();
	private final java.util.Set<Activity> mStopped = new java.util.HashSet<Activity>();
	private final java.util.Map<String, org.robolectric.android.controller.ServiceController<? extends android.app.Service>> mServices =
			new java.util.HashMap<String, org.robolectric.android.controller.ServiceController<? extends android.app.Service>>();
	private int mStartId;
	private Dialog mDismissedDialog;
	private Intent mLastCall;
	private static java.lang.reflect.Method sNextStarted;
	/** The device's contacts. */
	public final DeviceContacts contacts;

	public AppDriver() {
		// alarms fire when their time comes, as the system's do
		org.robolectric.shadows.ShadowAlarmManager.setAutoSchedule(true);
		contacts = Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
	}

	public Application app() {
		return RuntimeEnvironment.getApplication();
	}

	public Activity current() {
		return mStack.isEmpty() ? null : mStack.get(mStack.size() - 1).get();
	}

	/** Starts the manifest's MAIN/LAUNCHER activity, as the launcher does. */
	public AppDriver launch() {
		Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		return start(intent);
	}

	/** Starts an activity by an explicit intent, as another app or the system would. */
	public AppDriver start(Intent intent) {
		open(intent, -1);
		return settle();
	}

	private void open(Intent intent, int requestCode) {
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			if (!mStack.isEmpty() && !current().isFinishing()) {
				mStopped.add(mStack.get(mStack.size() - 1).pause().stop().get());
			}
			mStack.add(Robolectric.buildActivity(type, intent).setup());
			mIntents.add(intent);
			mRequestCodes.add(requestCode);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs what is due now, follows the activities started and finished meanwhile. */
	public AppDriver settle() {
		for (int round = 0; round < 50; round++) {
			shadowOf(Looper.getMainLooper()).idle();
			boolean changed = false;
			ShadowActivity.IntentForResult started;
			while ((started = nextStarted()) != null) {
				changed = true;
				Intent next = started.intent;
				if (next.getComponent() != null && next.getComponent().getPackageName().equals(app().getPackageName())) {
					open(next, started.requestCode);
				} else {
					outside.add(next);
					mLastCall = Intent.ACTION_CALL.equals(next.getAction()) ? next : mLastCall;
				}
			}
			for (int i = mStack.size() - 1; i >= 0; i--) {
				Activity activity = mStack.get(i).get();
				if (activity.isFinishing()) {
					changed = true;
					ActivityController<? extends Activity> finished = mStack.remove(i);
					Intent intent = mIntents.remove(i);
					int requestCode = mRequestCodes.remove(i);
					if (i > 0 && i == mStack.size()) {
						Activity parent = mStack.get(i - 1).get();
						mStack.get(i - 1).restart().start();
						mStopped.remove(parent);
						if (requestCode >= 0) {
							shadowOf(parent).receiveResult(intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
						}
						mStack.get(i - 1).resume();
					}
					end(finished);
				}
			}
			changed |= runServices();
			if (!changed) {
				break;
			}
		}
		return this;
	}

	/** The next activity started by the app or any of its activities (they share one list). */
	private ShadowActivity.IntentForResult nextStarted() {
		try {
			if (sNextStarted == null) {
				sNextStarted = ShadowInstrumentation.class.getDeclaredMethod("getNextStartedActivityForResult");
				sNextStarted.setAccessible(true);
			}
			ShadowActivity.IntentForResult started = (ShadowActivity.IntentForResult) sNextStarted.invoke(Shadow.extract(ShadowInstrumentation.getInstrumentation()));
			if (started != null) {
				shadowOf(app()).getNextStartedActivity();
			}
			return started;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Creates and starts the services the app starts, and ends the ones that stop. */
	@SuppressWarnings("unchecked")
	private boolean runServices() {
		boolean changed = false;
		Intent intent;
		while ((intent = shadowOf(app()).getNextStartedService()) != null) {
			changed = true;
			String name = intent.getComponent().getClassName();
			if (!mServices.containsKey(name)) {
				try {
					mServices.put(name, Robolectric.buildService((Class<? extends android.app.Service>) Class.forName(name), intent).create());
				} catch (ClassNotFoundException e) {
					throw new IllegalStateException(e);
				}
			}
			mServices.get(name).withIntent(intent).startCommand(0, ++mStartId);
		}
		while ((intent = shadowOf(app()).getNextStoppedService()) != null) {
			changed = true;
			stopService(intent.getComponent().getClassName());
		}
		for (String name : new ArrayList<String>(mServices.keySet())) {
			if (shadowOf(mServices.get(name).get()).isStoppedBySelf()) {
				changed = true;
				stopService(name);
			}
		}
		return changed;
	}

	private void stopService(String name) {
		if (mServices.containsKey(name)) {
			mServices.remove(name).destroy();
		}
	}

	/** Whether a service of this class is running. */
	public boolean running(Class<? extends android.app.Service> type) {
		return mServices.containsKey(type.getName());
	}

	/** Moves the device's clock on, as when the user leaves the phone alone; alarms due fire. */
	public AppDriver later(Duration duration) {
		shadowOf(Looper.getMainLooper()).idleFor(duration);
		return settle();
	}

	/** Lets seconds pass, on the clock and for the app's background work. */
	public AppDriver waitFor(double seconds) {
		long end = System.currentTimeMillis() + (long) (seconds * 1000);
		while (System.currentTimeMillis() < end) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			settle();
		}
		return this;
	}

	/** Waits until the screen shows the text (or a dialog with it), at most the seconds given. */
	public boolean waitForText(String text, double seconds) {
		long end = System.currentTimeMillis() + (long) (seconds * 1000);
		while (!screen().contains(text)) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			waitFor(0.1);
		}
		return true;
	}

	public Dialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() && dialog != mDismissedDialog ? dialog : null;
	}

	/** Clicks the dialog button, or the view, that shows this text. */
	public AppDriver click(String text) {
		return click(text, 1);
	}

	/** Clicks the nth view (from the top) that shows this text. */
	public AppDriver click(String text, int nth) {
		Dialog dialog = dialog();
		if (dialog instanceof AlertDialog) {
			for (int which : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL }) {
				Button button = ((AlertDialog) dialog).getButton(which);
				if (button != null && button.getVisibility() == View.VISIBLE && matches(button.getText(), text)) {
					if (!button.isEnabled()) {
						return settle();
					}
					button.performClick();
					mDismissedDialog = dialog.isShowing() ? null : dialog;
					return settle();
				}
			}
		}
		View root = dialog != null ? dialog.getWindow().getDecorView() : current().getWindow().getDecorView();
		View view = find(root, text, nth);
		if (view == null) {
			if (clickLink(root, text)) {
				return settle();
			}
			throw new IllegalArgumentException("nothing shows \"" + text + "\"\n" + screen());
		}
		View parent = view;
		while (parent.getParent() instanceof View && !parent.isClickable()) {
			if (parent.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) parent.getParent();
				int position = list.getPositionForView(parent);
				list.performItemClick(parent, position, list.getItemIdAtPosition(position));
				return settle();
			}
			parent = (View) parent.getParent();
		}
		// a disabled view takes no touch
		if (view.isEnabled() && parent.isEnabled()) {
			parent.performClick();
		}
		return settle();
	}

	/** Clicks a link (a span that a link movement makes clickable) that shows this text. */
	private static boolean clickLink(View root, String text) {
		List<View> views = new ArrayList<View>();
		collect(root, views);
		for (View view : views) {
			if (view instanceof TextView && ((TextView) view).getText() instanceof Spanned
					&& ((TextView) view).getMovementMethod() instanceof LinkMovementMethod) {
				Spanned shown = (Spanned) ((TextView) view).getText();
				for (ClickableSpan link : shown.getSpans(0, shown.length(), ClickableSpan.class)) {
					if (matches(shown.subSequence(shown.getSpanStart(link), shown.getSpanEnd(link)), text)) {
						link.onClick(view);
						return true;
					}
				}
			}
		}
		return false;
	}

	/** The call the app placed goes through and ends, as the phone reports it. */
	public AppDriver hangup() {
		if (mLastCall == null) {
			throw new IllegalStateException("no call was placed");
		}
		app().sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER,
				mLastCall.getData().getSchemeSpecificPart()).setPackage(app().getPackageName()));
		settle();
		TelephonyManager telephony = (TelephonyManager) app().getSystemService(android.content.Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
		mLastCall = null;
		return settle();
	}

	/** A push message, as the push service delivers it. */
	public AppDriver push(String message) {
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", message);
		app().sendBroadcast(push.setPackage(app().getPackageName()));
		return settle();
	}

	/** The device restarts: the app hears BOOT_COMPLETED. */
	public AppDriver boot() {
		app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app().getPackageName()));
		return settle();
	}

	private NotificationManager notifications() {
		return (NotificationManager) app().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
	}

	/** Opens the latest status-bar notification, as tapping it does. */
	public AppDriver notification() throws PendingIntent.CanceledException {
		StatusBarNotification latest = null;
		for (StatusBarNotification posted : notifications().getActiveNotifications()) {
			latest = latest == null || posted.getPostTime() >= latest.getPostTime() ? posted : latest;
		}
		if (latest == null) {
			throw new IllegalStateException("no notification");
		}
		if ((latest.getNotification().flags & Notification.FLAG_AUTO_CANCEL) != 0) {
			notifications().cancel(latest.getTag(), latest.getId());
		}
		latest.getNotification().contentIntent.send();
		return settle();
	}

	/** Touches the view that shows this text, through the window as a finger would. */
	public AppDriver tap(String text) {
		View root = current().getWindow().getDecorView();
		View view = find(root, text, 1);
		view.requestRectangleOnScreen(new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight()), true);
		shadowOf(Looper.getMainLooper()).idle();
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f;
		float y = at[1] + view.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		waitFor(0.2);
		root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		return settle();
	}

	/** Types into the field whose hint, text or label (the text just before it) is this. */
	public AppDriver type(String field, String value) {
		View root = dialog() != null ? dialog().getWindow().getDecorView() : current().getWindow().getDecorView();
		List<View> views = new ArrayList<View>();
		collect(root, views);
		EditText target = null;
		String label = null;
		for (View view : views) {
			if (view instanceof EditText) {
				EditText edit = (EditText) view;
				if (matches(edit.getHint(), field) || matches(label, field) || matches(edit.getText(), field)) {
					target = edit;
					break;
				}
			} else if (view instanceof TextView) {
				label = ((TextView) view).getText().toString();
			}
		}
		if (target == null) {
			throw new IllegalArgumentException("no field \"" + field + "\"\n" + screen());
		}
		target.requestFocus();
		target.setText(value);
		return settle();
	}

	/** The options menu's visible items, or null where the screen has no menu. */
	public List<MenuItem> menu() {
		RoboMenu menu = new RoboMenu(current());
		current().onCreateOptionsMenu(menu);
		if (!current().onPrepareOptionsMenu(menu)) {
			return null;
		}
		List<MenuItem> items = new ArrayList<MenuItem>();
		for (int i = 0; i < menu.size(); i++) {
			if (menu.getItem(i).isVisible()) {
				items.add(menu.getItem(i));
			}
		}
		return items;
	}

	public AppDriver menu(String title) {
		for (MenuItem item : menu()) {
			if (matches(item.getTitle(), title) && item.isEnabled()) {
				current().onOptionsItemSelected(item);
				return settle();
			}
		}
		throw new IllegalArgumentException("no menu item \"" + title + "\"");
	}

	public AppDriver back() {
		if (dialog() != null) {
			dialog().onBackPressed();
		} else if (current() != null) {
			current().onBackPressed();
		}
		return settle();
	}

	/** Gives the device a location fix, as its GPS would. */
	public AppDriver location(double latitude, double longitude) {
		LocationManager manager = (LocationManager) app().getSystemService(android.content.Context.LOCATION_SERVICE);
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			shadowOf(manager).setProviderEnabled(provider, true);
			Location location = new Location(provider);
			location.setLatitude(latitude);
			location.setLongitude(longitude);
			location.setAccuracy(10);
			location.setTime(System.currentTimeMillis());
			shadowOf(manager).simulateLocation(location);
		}
		return settle();
	}

	/** Ends every activity, as when the user leaves the app; the process stays. */
	public AppDriver closeAll() {
		while (!mStack.isEmpty()) {
			ActivityController<? extends Activity> controller = mStack.remove(mStack.size() - 1);
			mIntents.remove(mIntents.size() - 1);
			mRequestCodes.remove(mRequestCodes.size() - 1);
			if (!controller.get().isFinishing()) {
				controller.get().finish();
			}
			end(controller);
		}
		return this;
	}

	private void end(ActivityController<? extends Activity> controller) {
		if (!mStopped.remove(controller.get())) {
			controller.pause().stop();
		}
		controller.destroy();
	}

	/** What the screen shows: the activity, its texts, the open dialog and the last toast. */
	public String screen() {
		StringBuilder out = new StringBuilder();
		Activity activity = current();
		out.append("== ").append(activity == null ? "(no activity)" : activity.getClass().getSimpleName()).append('\n');
		if (activity != null) {
			describe(activity.getWindow().getDecorView(), out);
		}
		Dialog dialog = dialog();
		if (dialog != null) {
			out.append("-- dialog\n");
			describe(dialog.getWindow().getDecorView(), out);
		}
		if (ShadowToast.getLatestToast() != null) {
			out.append("-- toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
		}
		for (StatusBarNotification posted : notifications().getActiveNotifications()) {
			out.append("-- notification:");
			Notification notification = posted.getNotification();
			if (notification.contentView != null) {
				List<View> views = new ArrayList<View>();
				collect(notification.contentView.apply(app(), new android.widget.FrameLayout(app())), views);
				for (View view : views) {
					if (view instanceof TextView) {
						out.append(' ').append(((TextView) view).getText());
					}
				}
			} else {
				out.append(' ').append(notification.extras.getCharSequence(Notification.EXTRA_TITLE))
						.append(' ').append(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
			}
			out.append('\n');
		}
		for (String name : contacts.names.values()) {
			out.append("-- contact: ").append(name).append('\n');
		}
		return out.toString();
	}

	/** An outside intent in full: its action, data and extras. */
	public static String describe(Intent intent) {
		StringBuilder out = new StringBuilder(String.valueOf(intent.getAction()));
		if (intent.getDataString() != null) {
			out.append(' ').append(intent.getDataString());
		}
		if (intent.getExtras() != null) {
			for (String key : intent.getExtras().keySet()) {
				Object value = intent.getExtras().get(key);
				out.append("\n   ").append(key).append(": ").append(value instanceof Object[] ? java.util.Arrays.toString((Object[]) value) : value);
			}
		}
		return out.toString();
	}

	private static void describe(View root, StringBuilder out) {
		List<View> views = new ArrayList<View>();
		collect(root, views);
		for (View view : views) {
			if (view instanceof TextView) {
				TextView text = (TextView) view;
				String shown = text.getText().toString().trim();
				if (view instanceof EditText) {
					out.append("  [").append(shown.isEmpty() && text.getHint() != null ? "hint: " + text.getHint() : shown).append("]\n");
				} else if (!shown.isEmpty()) {
					out.append(view.isClickable() || view instanceof Button ? "  <" + shown + ">\n" : "  " + shown + "\n");
				}
			}
		}
	}

	private static void collect(View view, List<View> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		out.add(view);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			if (group instanceof ListView) {
				((ListView) group).layout(0, 0, 720, 5000);
			}
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	private static View find(View root, String text, int nth) {
		List<View> views = new ArrayList<View>();
		collect(root, views);
		for (View view : views) {
			if (view instanceof TextView && matches(((TextView) view).getText(), text) && --nth == 0) {
				return view;
			}
		}
		return null;
	}

	private static boolean matches(CharSequence shown, String wanted) {
		return shown != null && shown.toString().trim().equalsIgnoreCase(wanted.trim());
	}
}
