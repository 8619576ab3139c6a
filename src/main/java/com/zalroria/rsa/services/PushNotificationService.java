package com.zalroria.rsa.services;

import android.content.Intent;

import com.zalroria.rsa.exception.RSAException;
import com.zalroria.rsa.models.GetNotificationDataRequestHeader;
import com.zalroria.rsa.models.RSARequestJSONObject;
import com.zalroria.rsa.models.RequestHeader;
import com.zalroria.rsa.utils.GetNotificationHandler;
import com.zalroria.rsa.utils.GetNotificationWorker;
import com.zalroria.rsa.utils.LogTool;

import org.json.JSONObject;

/**
 * the PushNotificationService extends BaseService
 * BaseService will process exception
 */
public class PushNotificationService extends BaseService {

	/** the url of the service*/
	private String mUrl;
	
	/** the application key*/
	private String mApplicationKey;

	/**
	 * override this method to resolve when create PushNotificationService
	 */
	@Override
	public void onCreateEqually() throws RSAException {
		LogTool.d("PushNotificationService", "onCreateEqually");
		super.onCreateEqually();
	}

	/**
	 * sends a single notification data request when the service is started
	 */
	@Override
	public void onStartEqually(Intent intent, int startId) throws RSAException {
		// Unlike NotificationService, this sends one request for each start and schedules nothing.
		LogTool.d("PushNotificationService", "onStartEqually");
		
		super.onStartEqually(intent, startId);

		mUrl = intent.getStringExtra("CCAS_GATEWAY");
		mApplicationKey = intent.getStringExtra("ApplicationKey");

		// The response goes to this handler instead of a polling loop, so nothing here reschedules
		// the request.
		GetNotificationHandler handler = new GetNotificationHandler(this);

		RequestHeader requestHeader = new GetNotificationDataRequestHeader(this,
				"GET_NTFCTN_DTA",
				mApplicationKey);
		
		RSARequestJSONObject request = new RSARequestJSONObject();
		request.setHeader(requestHeader);
		JSONObject json = new JSONObject();
		request.setBody(json);
		GetNotificationWorker worker = new GetNotificationWorker(request.toJSON(), mUrl, handler);
		// Runs on the calling thread inside onStartEqually rather than on an executor. Anything it
		// throws reaches BaseService.onStart and is passed to handleException.
		worker.run();
	}

	/**
	 * override this method to resolve when destroy PushNotificationService
	 */
	@Override
	public void onDestroyEqually() throws RSAException {
		LogTool.d("PushNotificationService", "onDestroyEqually");
		super.onDestroyEqually();
	}
}
