/*
 * Polls a gateway for notification data on a single-thread scheduler and broadcasts each new
 * notification within the app's own package. connect schedules a fixed-rate worker whose results
 * arrive at mHandler. Valid results go to process, which broadcasts unless the event type repeats
 * the last one; handleResponse then moves polling from closed loop 1 to 2 to 3. Empty or failed
 * results reschedule the current stage. A count kept in shared preferences, raised by
 * increaseRequestPullNum and lowered after loop 3, decides when the service stops. A three-hour
 * timer, restarted by the REFRESH_TERMINAL broadcast, resets that count and also stops the
 * service.
 */
package com.zalroria.rsa.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.zalroria.rsa.exception.RSAException;
import com.zalroria.rsa.models.GetNotificationDataRequestHeader;
import com.zalroria.rsa.models.RSARequestJSONObject;
import com.zalroria.rsa.models.RequestHeader;
import com.zalroria.rsa.utils.GetNotificationWorker;
import com.zalroria.rsa.utils.LogTool;
import com.zalroria.rsa.utils.SharePreferencesHelper;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationService extends BaseService implements MessageAdapter {

	public static final String REFRESH_TERMINAL = "com.crosscountry.push.terminal.refresh";

	private BroadcastReceiver mRefreshReceiver;

	/**
	 * 3 * 60 * 60 = 10800 seconds, the three-hour delay before TerminalWorker ends the service.
	 */
	public static final int WORK_TIME_IN_SECOND = 3 * 60 * 60;

	private static final int SECONDS_PER_MINUTE = 60;

	private ScheduledFuture<?> mTerminalFuture;

	/** the url of the service */
	private String mUrl;

	/** the application key */
	private String mApplicationKey;

	/** the schedule */
	private final ScheduledExecutorService mScheduled = Executors
			.newScheduledThreadPool(1);

	/**
	 * the future of the current polling task
	 */
	private ScheduledFuture<?> mPreFuture;

	/**
	 * the current request type, decides the rate
	 */
	private int mRequestType = RequestType.CLOSED_LOOP_1;

	/**
	 * store the pre response type to see if the response is duplicated
	 */
	private int mRequestTypeOfPreResponse = -1;

	public int getRequestTypeOfPreResponse() {
		return mRequestTypeOfPreResponse;
	}

	public void setRequestTypeOfPreResponse(int requestTypeOfPreResponse) {
		this.mRequestTypeOfPreResponse = requestTypeOfPreResponse;
	}

	public int getRequestType() {
		return mRequestType;
	}

	public void setRequestType(int type) {
		this.mRequestType = type;
	}

	/**
	 * Replaces the current polling task with a fresh worker for the given stage. getRate also
	 * records the stage in mRequestType, so later retries from mHandler poll at that stage.
	 * Example: doRequest(1) after a loop-1 response sets mRequestType to 1 and schedules the next
	 * poll 150 seconds out.
	 */
	public void doRequest(int requestType) {
		mPreFuture.cancel(true);
		Runnable worker = generatorWorker();
		mPreFuture = schedule(worker, getRate(requestType), TimeUnit.SECONDS);

	}

	private void insert(JSONObject body) {
	}

	private void handleResponse(int requestType, JSONObject response) {

		// Stages are consecutive values, so adding 1 gives the next one: CLOSED_LOOP_1 (0) leads
		// to CLOSED_LOOP_2 (1), and that leads to CLOSED_LOOP_3 (2).
		int nextRequestType = requestType + 1;
		switch (requestType) {
		case RequestType.CLOSED_LOOP_1:

			doRequest(nextRequestType);
			
			JSONObject bodyJsonObject = response.optJSONObject("Body");
			insert(bodyJsonObject);
			break;
		case RequestType.CLOSED_LOOP_2:

			doRequest(nextRequestType);
			JSONObject header = response.optJSONObject("Body");
			insert(header);

			break;
		case RequestType.CLOSED_LOOP_3:
			// The last stage schedules nothing new. The task from stage 2 keeps polling at its
			// fixed rate unless the count below lets the service stop.
			JSONObject messageBody = response.optJSONObject("Body");
			insert(messageBody);
			
			this.decreaseRequestPullNum(this);
			// Resetting to -1 lets the next event of any type, including a repeat of this one, be
			// broadcast.
			this.setRequestTypeOfPreResponse(-1);

			// The count is shared by every caller of increaseRequestPullNum and is stored in
			// preferences, so the service stops only when each outstanding increase has been
			// matched, or when the count had already been reset to zero.
			int n = getRequestPullNum(this);
			if (n <= 0) {
				this.stopSelf();
				mPreFuture.cancel(true);
				// shutdownNow also drops the pending terminal timer. stopSelf then leads to
				// onDestroyEqually, which finds the executor already shut down.
				mScheduled.shutdownNow();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * The broadcast, limited to this app's package, restarts the three-hour timer of a running
	 * service; then the stored count goes up by one. These static synchronized methods share the
	 * class lock, so increases and decreases in one process do not overwrite each other.
	 */
	public static synchronized void increaseRequestPullNum(Context context) {
		
		Intent loadInitialDataIntent = new Intent(REFRESH_TERMINAL);
		loadInitialDataIntent.setPackage(context.getPackageName());
		Log.v("NotificationService packageName", "........." + context.getPackageName());
		
		context.sendBroadcast(loadInitialDataIntent);
		
		int n = getRequestPullNum(context);
		n++;
		setRequestPullNum(context, n);
		LogTool.d("NotificationService", "increase current request pull num="
				+ getRequestPullNum(context));
	}

	/**
	 * The count has no lower bound here, so more decreases than increases leave it negative.
	 * handleResponse treats any value at or below zero as finished.
	 */
	public static synchronized void decreaseRequestPullNum(Context context) {
		int n = getRequestPullNum(context);
		n--;
		setRequestPullNum(context, n);
		LogTool.d("NotificationService", "decrease current request pull num="
				+ getRequestPullNum(context));
	}

	private static synchronized void setRequestPullNum(Context context, int num) {
		SharePreferencesHelper.saveData(context, "notification_service",
				"request_pull_num", num);
	}

	private static int getRequestPullNum(Context context) {
		return SharePreferencesHelper.getDataInt(context,
				"notification_service", "request_pull_num", 0);
	}

	/**
	 * the handler handle response
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The no-argument Handler binds to the looper of the thread that creates the service,
			// so these cases run on that thread and not on the scheduler thread.
			switch (msg.what) {
			// error message
			case 0XFE:

				LogTool.d("error message", msg.getData().getString("error"));

				break;

			// default message
			case 0XFF:

				// An exception, a null Body, a Body without NotificationEventType, or one with a
				// null ServiceProvider each count as no notification. Each of these restarts the
				// poll at the current stage through doRequest(mRequestType).
				if (msg.obj instanceof Exception) {
					doRequest(mRequestType);
				} else if (msg.obj instanceof JSONObject) {
					JSONObject result = (JSONObject) msg.obj;
					LogTool.d("main handle", result.toString());
					try {
						// A missing Body key throws JSONException, which is only logged. In that
						// case the existing periodic task keeps running unchanged.
						Object body = result.get("Body");
						if (JSONObject.NULL.equals(body)) {
							doRequest(mRequestType);
						} else {
							JSONObject temp = (JSONObject) body;
							if (temp.has("NotificationEventType")) {

								Object sp = temp.get("ServiceProvider");
								if (JSONObject.NULL.equals(sp)) {
									doRequest(mRequestType);
								} else {
									process(result);
								}
							} else {
								doRequest(mRequestType);
							}
						}
					} catch (JSONException e) {
						LogTool.e("NotificationService", "handleMessage", e);
					}
				}
				break;

			default:
				break;
			}
		};

	};

	/**
	 * The event type doubles as the stage number passed to handleResponse, and optInt gives 0 when
	 * it is missing or not numeric. Example: two responses of type 1 in a row broadcast only the
	 * first, yet both call handleResponse(1) and reschedule stage 2.
	 */
	private void process(JSONObject result) throws JSONException {
		int type = result.getJSONObject("Body")
				.optInt("NotificationEventType");
		if (type == getRequestTypeOfPreResponse()) {
			LogTool.d("NotificationService", "receive duplicated closed loop "
					+ type);
		} else {
			Intent intent = new Intent(
					"com.crosscountry.notification.push");
			intent.setPackage(getPackageName());
			Log.v("NotificationService process packageName", "........." + getPackageName());
			// Receivers get the whole response, header and body, as a JSON string in the "MSG"
			// extra.
			intent.putExtra("MSG", result.toString());
			sendBroadcast(intent);
			setRequestTypeOfPreResponse(type);
		}
		handleResponse(type, result);
	}

	/**
	 * define rate
	 */
	public interface RequestType {
		/** the first rate */
		int CLOSED_LOOP_1 = 0x00;

		/** the second rate */
		int CLOSED_LOOP_2 = 0x01;

		/** the third rate */
		int CLOSED_LOOP_3 = 0x02;
	}

	/**
	 * get the polling rate in seconds
	 * 
	 * @param type
	 *            RequestType
	 * @return rate int type
	 */
	private int getRate(int type) {

		// Every stage maps to 150 seconds, so a stage change alters mRequestType but not the
		// delay. doRequest and connect rely on the setRequestType call here.
		int rate = 150;
		setRequestType(type);
		switch (type) {
		case RequestType.CLOSED_LOOP_1:
			rate = 150;
			break;
		case RequestType.CLOSED_LOOP_2:
			rate = 150;
			break;
		case RequestType.CLOSED_LOOP_3:
			rate = 150;
			break;
		default:
			rate = 150;
			break;
		}
		return rate;

	}

	/**
	 * generator a worker for the notification data request
	 * 
	 * @return Runnable
	 */
	private Runnable generatorWorker() {
		// The request JSON is built once here, so every periodic run of this worker is handed the
		// same header, creation timestamp included. A new header is made only when doRequest or
		// connect builds a new worker.
		RequestHeader requestHeader = new GetNotificationDataRequestHeader(this,
				"GET_NTFCTN_DTA",
				mApplicationKey);
		
		RSARequestJSONObject request = new RSARequestJSONObject();
		request.setHeader(requestHeader);
		JSONObject json = new JSONObject();
		request.setBody(json);
		Runnable worker = new GetNotificationWorker(request.toJSON(), mUrl,
				mHandler);
		return worker;
	}

	private ScheduledFuture<?> schedule(Runnable worker, int rate,
			TimeUnit timeUnit) {
		// The initial delay equals the period, so the first request goes out 150 seconds after
		// scheduling and then every 150 seconds. After shutdown this returns null instead of
		// scheduling.
		return !mScheduled.isShutdown() ? mScheduled.scheduleAtFixedRate(
				worker, rate, rate, timeUnit) : null;
	}

	/**
	 * registers the receiver that refreshes the terminal timer
	 */
	@Override
	public void onCreateEqually() throws RSAException {
		LogTool.d("NotificationService", "onCreateEqually");
		
		IntentFilter filter = new IntentFilter();
		filter.addAction(REFRESH_TERMINAL);
		mRefreshReceiver = new ReflashTerminalReceiver();
		// Registered here and unregistered in onDestroyEqually, so these two hooks must stay
		// paired.
		registerReceiver(mRefreshReceiver, filter);
	}

	/**
	 * reads the gateway url and application key and starts polling
	 */
	@Override
	public void onStartEqually(Intent intent, int startId) throws RSAException {
		LogTool.d("NotificationService", "onStartEqually");
		mUrl = intent.getStringExtra("CCAS_GATEWAY");
		mApplicationKey = intent.getStringExtra("ApplicationKey");

		LogTool.d("NotificationService", "mUrl=" + mUrl);
		LogTool.d("NotificationService", "mApplicationKey set="
				+ (mApplicationKey != null));

		// A later start with other extras replaces both values, and connect then rebuilds the
		// worker with them.
		connect();
	}

	/**
	 * unregisters the receiver and stops polling
	 */
	@Override
	public void onDestroyEqually() throws RSAException {
		LogTool.d("NotificationService", "onDestroyEqually");
		
		unregisterReceiver(mRefreshReceiver);
		disConnect();
	}

	/**
	 * returns a binder wrapping this service
	 */
	@Override
	public IBinder onBindEqually(Intent intent) throws RSAException {
		return new NotificationBinder(this);
	}

	class ReflashTerminalReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			refreshTerminal();
		}

	};

	private void refreshTerminal() {
		LogTool.d("NotificationService", "refreshTerminal");
		// A shut-down scheduler takes no new tasks, so a refresh broadcast arriving after shutdown
		// is ignored.
		if (mScheduled == null || mScheduled.isShutdown()) {
			return;
		}

		if (mTerminalFuture != null) {
			mTerminalFuture.cancel(true);
		}
		mTerminalFuture = mScheduled.schedule(new TerminalWorker(),
				WORK_TIME_IN_SECOND, TimeUnit.SECONDS);
	}

	class TerminalWorker implements Runnable {

		@Override
		public void run() {
			LogTool.d("NotificationService",
					"Time has run out(3 hours)");
			// This runs on the scheduler's only thread, so no poll runs at the same moment. The
			// count reset means increases made before the timeout do not carry over.
			setRequestPullNum(NotificationService.this, 0);
			mPreFuture.cancel(true);
			mScheduled.shutdown();
			NotificationService.this.stopSelf();
		}

	};

	/**
	 * connect NotificationService
	 */
	@Override
	public void connect() {

		// Polling starts at CLOSED_LOOP_1, and the 3-hour terminal timer starts with it. A later
		// start replaces the polling task and the timer of an earlier one.
		if (mPreFuture != null) {
			mPreFuture.cancel(true);
		}
		Runnable worker = generatorWorker();
		mPreFuture = schedule(worker, getRate(RequestType.CLOSED_LOOP_1),
				TimeUnit.SECONDS);
		
		refreshTerminal();
	}

	/**
	 * disconnect NotificationService
	 */
	@Override
	public void disConnect() {
		LogTool.d("NotificationService", "disConnect");
		// Once shut down, the executor cannot be reused: a later connect gets null from schedule,
		// and refreshTerminal returns early.
		if (mScheduled != null && !mScheduled.isShutdown()) {
			// shutdownNow() stops the periodic polling and drops the pending terminal timer.
			mScheduled.shutdownNow();
		}
	}
}
