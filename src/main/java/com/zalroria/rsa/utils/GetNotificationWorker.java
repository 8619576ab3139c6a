/*
 * Runnable that POSTs one JSON request to a URL through RSAHttpHelper and hands that helper the
 * Handler it was given. Any exception is only logged, and the request is logged only after doPost
 * returns.
 */
package com.zalroria.rsa.utils;

import android.os.Handler;

import org.json.JSONObject;

public class GetNotificationWorker implements Runnable
{
	private JSONObject mRequest;
	private String mUrl;
	private Handler mHandler;

	public GetNotificationWorker(JSONObject request, String url, Handler handler)
	{
		mRequest = request;
		mUrl = url;
		mHandler = handler;
	}

	@Override
	public void run()
	{
		try
		{
			RSAHttpHelper task = new RSAHttpHelper();
			task.doPost(mUrl, mRequest.toString(), mHandler);
			LogTool.d("GetNotificationWorker", "request=" + mRequest.toString());
		}
		catch (Exception e)
		{
			LogTool.e("GetNotificationWorker", e.getMessage());
		}
	}
}
