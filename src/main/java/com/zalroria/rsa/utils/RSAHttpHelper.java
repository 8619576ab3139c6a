/*
 * Posts JSON request strings to a server over HTTP or HTTPS and turns the reply into a JSONObject.
 * Each post builds a fresh client with connect and socket timeouts and stores it in the shared
 * client field. executePost is synchronized on the helper, so that field and the request being
 * sent stay together. The synchronous doPost returns the parsed reply or wraps any failure in
 * RSAException. The Handler overload runs RSATask in the background and delivers the outcome to
 * the handler on the UI thread.
 */
package com.zalroria.rsa.utils;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zalroria.rsa.constants.Constants;
import com.zalroria.rsa.exception.RSAException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONException;
import org.json.JSONObject;

public class RSAHttpHelper {
	
	DefaultHttpClient client;
	
	/**
	 * Copies the stream into memory 128 bytes at a time and pauses 100 ms after each read, so a
	 * 1024-byte body read in full chunks takes about 800 ms. The loop ends only at end of stream.
	 * A null stream gives null.
	 */
	private String read(InputStream inputStream, long contentLength)
			throws IOException, InterruptedException {
		String receiveDate = null;
		if (inputStream != null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buf = new byte[128];
			int ch = -1;
			int count = 0;
			while ((ch = inputStream.read(buf)) != -1) {
				baos.write(buf, 0, ch);
				count += ch;
				Thread.sleep(100);
			}
			// Bytes are decoded with the platform default charset.
			receiveDate = new String(baos.toByteArray());
		}
		return receiveDate;
	}
	
	/**
	 * Posts are serialized on the helper, so the client field holds the client of the post in
	 * progress. The body is sent as UTF-8, and the status is only logged, so a non-2xx response is
	 * returned like any other.
	 */
	private synchronized HttpResponse executePost(String serverURL, String requestJSON)
	throws IllegalStateException, IOException {
		LogTool.d("RSAHttpHelper", "url="+serverURL);
		LogTool.d("RSAHttpHelper", "requestJSON="+requestJSON);
		// Replaces whatever client the previous post left in the field.
		client = getClient();
		HttpPost httpPost = new HttpPost(serverURL);
		StringEntity requestEntity = new StringEntity(requestJSON, "UTF-8");
		httpPost.setEntity(requestEntity);
		HttpResponse response = client.execute(httpPost);
		LogTool.d("RSAHttpHelper", "" + response.getStatusLine().getStatusCode());
		LogTool.d("RSAHttpHelper", response.getStatusLine().getReasonPhrase());
		return response;
	}
	
	/**
	 * Runs the request on an AsyncTask. The result reaches the handler as a message with what =
	 * EVENT_TIME_TO_LOAD_DATA.
	 */
	public void doPost(String serverURL, String requestJSON, Handler mHandler) {
		RSATask tast = new RSATask(mHandler);
		tast.execute(serverURL, requestJSON);
	}
	
	
	/**
	 * Every failure is wrapped in RSAException, including a null request, an I/O error and a reply
	 * that is not a JSON object.
	 */
	public JSONObject doPost(String serverURL, JSONObject requestJsonObject)
			throws RSAException {
		try {
			
			HttpResponse response = executePost(serverURL, requestJsonObject.toString());
			InputStream is = response.getEntity().getContent();
			long length = response.getEntity().getContentLength();
			Log.d("RSAHttpHelper", "length=" + length);
			String receiveDate = read(is, length);
			Log.d("RSAHttpHelper", "receiveDate="+receiveDate);
			return new JSONObject(receiveDate);
		} catch (Exception e) {
			throw new RSAException(e);
		}
	}
	
	/**
	 * Sends http to port 80 through plain sockets and https to port 443 through the default SSL
	 * factory, behind a thread-safe connection manager. Both timeouts come from Constants.
	 */
	private DefaultHttpClient getClient() {
		BasicHttpParams httpParameters = new BasicHttpParams();
		// Set the timeout in milliseconds until a connection is established.
		// The default value is zero, that means the timeout is not used.
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				Constants.TIMEOUTCONNECTION);
		// Set the default socket timeout (SO_TIMEOUT)
		// in milliseconds which is the timeout for waiting for data.
		HttpConnectionParams.setSoTimeout(httpParameters, Constants.TIMEOUTSOCKET);
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
		schemeRegistry.register(new Scheme("https", socketFactory, 443));
		ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(
				httpParameters, schemeRegistry);
		DefaultHttpClient client = new DefaultHttpClient(manager, httpParameters);
		client.setHttpRequestRetryHandler(new HttpRequestRetryHandler());
		return client;
	}
	
	/**
	 * Takes the URL and the request JSON string as its two parameters; the request must contain
	 * Header.RequestType.
	 */
	class RSATask extends AsyncTask<String, Integer, JSONObject>{
		private Handler mHandler;
		private RSAException mException;

		public RSATask(Handler mHandler) {
			super();
			this.mHandler = mHandler;
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			JSONObject result = null;
			String requestType = null;
			DefaultHttpClient taskClient;
			try {
				// A request without a Header object or a RequestType string throws here, before
				// anything is sent, and requestType stays null in the error result.
				JSONObject requestObject = new JSONObject(params[1]);
				JSONObject headerObj = requestObject.getJSONObject("Header");
				requestType = headerObj.getString("RequestType");
				HttpResponse response;
				// The client this request was sent with is read under the same lock, so another
				// request on this helper cannot swap it first.
				synchronized (RSAHttpHelper.this) {
					response = executePost(params[0], params[1]);
					taskClient = client;
				}
				LogTool.d("RSAHttpHelper", "requestType="+requestType);
				InputStream is = response.getEntity().getContent();
				long length = response.getEntity().getContentLength();
				LogTool.d("RSAHttpHelper", "length=" + length);
				String receiveData = read(is, length);
				LogTool.d("RSATask", "receiveData="+receiveData);
				is.close();
				// Releases the connections of the client this request used.
				taskClient.getConnectionManager().shutdown();
				// The body is already in memory, so it is parsed after the connections are
				// released.
				result = new JSONObject(receiveData);
			} catch (Exception e) {
				e.printStackTrace();
				setException(new RSAException(e));
				// Keep the request type so the handler knows which request failed
				result = new JSONObject();
				try {
					result.put("RequestType", requestType);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
			return result;
		}
		
		/**
		 * Replaces the handler that onPostExecute reports to; it must be set before the task
		 * finishes.
		 */
		public void setmHandler(Handler mHandler) {
			this.mHandler = mHandler;
		}

		public void setException(RSAException mException) {
			this.mException = mException;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			LogTool.d("RSATask", "onPostExecute:result="+result);
			// result is never null here, because doInBackground returns either the parsed reply or
			// an object holding only RequestType. A reply that parses but has no Body key also
			// takes the else branch, with mException still null.
			if (result.has("Body")) {
				// Success and failure share EVENT_TIME_TO_LOAD_DATA. The handler tells them apart by
				// the object's type and the RequestType bundle.
				Message message = mHandler.obtainMessage(Constants.EVENT_TIME_TO_LOAD_DATA, result);
				mHandler.sendMessage(message);
			} else {
				Message message = mHandler.obtainMessage(Constants.EVENT_TIME_TO_LOAD_DATA, mException);
				String requestType = result.optString("RequestType");
				Bundle data = new Bundle();
				data.putString("RequestType", requestType);
				message.setData(data);
				mHandler.sendMessage(message);
			}
		}

	}
}
