/*
 * Retries submitting the registration ID to CCAS. Results arrive as EVENT_TIME_TO_LOAD_DATA
 * messages; an exception or unconfirmed reply schedules RetryWorker 30 seconds later on a
 * single-thread executor, and RetryWorker sends the sendtoccas broadcast again. A reply with
 * Submitted true records the submission when an ID is stored and stops the executor. A
 * TerminatorWorker scheduled at construction ends retrying after 90 seconds, stores a persistent
 * is_shutdown flag that blocks further sends, and shows a connection-issue toast.
 */
package com.zalroria.rsa.mazda.service;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.zalroria.rsa.constants.Constants;
import com.zalroria.rsa.mazda.R;
import com.zalroria.rsa.mazda.utilities.RSAUtils;
import com.zalroria.rsa.utils.LogTool;
import com.zalroria.rsa.utils.SharePreferencesHelper;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The implicit Handler() constructor binds to the creating thread's Looper, so an instance must be
 * built on a thread that has one; messages and the posted toast run there.
 */
public class RegistrationHandler extends Handler {
	public static final long RETRY_NUM = 3;
	public static final long DEFAULT_BACKOFF = 30;//30秒
	
	private final ScheduledExecutorService mScheduled = Executors.newScheduledThreadPool(1);// 一个线程重试，每30秒一次
	private ScheduledFuture<?> mPreFuture;
	private Context mContext;
	private RSAUtils mUtils;
	private Runnable mCommand;
	
	public RegistrationHandler(Context context) {
		mContext = context;
		mUtils = new RSAUtils(mContext);
		mCommand = new RetryWorker();
		TerminatorWorker terminator = new TerminatorWorker();
		// 90秒后停止重试并给客户提示
		mScheduled.schedule(terminator, 90, TimeUnit.SECONDS);
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case Constants.EVENT_TIME_TO_LOAD_DATA:
			if (msg.obj instanceof Exception) {//通过判断不同错误类型进行重试
				retry();
			} else if (msg.obj instanceof JSONObject) {
				JSONObject result = (JSONObject)msg.obj;
				LogTool.d("main handle", result.toString());
				process(result);
			}
			break;
		}
	}
	
	private void process(JSONObject result) {
		try {
			Object object = result.get("Body");
			// Only a Body that is an object with Submitted true counts as success; a missing Body
			// or Submitted key throws and is retried like a false value.
			if (object instanceof JSONObject && result.getJSONObject("Body").getBoolean("Submitted")) {
				String regid = SharePreferencesHelper.getDataString(mContext, "C2DM_DATA", "registration_id", "");
				// With no stored ID the submitted flag stays unset, although the executor still
				// stops.
				if (regid.trim().length() > 0) {
					mUtils.setSubmittedToCCAS(true);
				}
				shutDown();
			} else {
				retry();
			}
		} catch (JSONException e) {
			retry();
		}
	}
	
	private void shutDown() {
		if (mScheduled != null && !mScheduled.isShutdown()) {
			if (mPreFuture != null) {
				mPreFuture.cancel(true);//中断正在执行的线程
			}
			// shutdownNow also drops the pending terminator, so a success is not reported as a
			// connection issue later.
			mScheduled.shutdownNow();
		}
	}
	
	public void retry() {
		LogTool.d("RegistrationHandler", "Call Retry");
		if (!mScheduled.isShutdown()) {
			if (mPreFuture != null) {
				mPreFuture.cancel(true);
			}
			// Cancelling the earlier future first keeps at most one retry pending, so failures
			// arriving together do not multiply sends; after shutdown, retries are ignored.
			mPreFuture = mScheduled.schedule(mCommand, DEFAULT_BACKOFF, TimeUnit.SECONDS);
		}
	}
	
	private void showTip(final int msg) {
		// Called from the executor's thread, which has no Looper: the toast is shown on this
		// handler's thread.
		post(new Runnable() {
			public void run() {
				Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	public static void setIsShutdown(Context context, boolean isShutdown) {
		SharePreferencesHelper.saveData(context, "C2DM_DATA", "is_shutdown", isShutdown);
	}
	
	public static boolean isShutdown(Context context) {
		return SharePreferencesHelper.getDataBoolean(context, "C2DM_DATA", "is_shutdown", false);
	}
	
	class RetryWorker implements Runnable {
		@Override
		public void run() {
			// The flag lives in preferences, so once any handler's terminator sets it, sends from
			// every handler stop until setIsShutdown stores false.
			if (!isShutdown(mContext)) {
				LogTool.d("RetryWorker", "send com.crosscountry.push.sendtoccas broadcast");
				Intent retryIntent = new Intent("com.crosscountry.push.sendtoccas");
				mContext.sendBroadcast(retryIntent);
		    }
		}
	}
	
	class TerminatorWorker implements Runnable {
		@Override
		public void run() {
			setIsShutdown(mContext, true);
			LogTool.d("TerminatorWorker", "Time has run out(3*5=15 minutes)");
			showTip(R.string.connection_issue_text);
			// shutDown here also cancels a retry that is still pending.
			shutDown();
		}
	}
}
