/*
 * Checks for an active, connected network. Three of the four isConnected overloads also show a
 * DialogHelper alert when there is none. Each overload returns at once, and the dialog appears
 * later on the caller's message loop.
 */
package com.zalroria.rsa.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class NetworkUtils {

	private static boolean haveInternet(Context context) {
		boolean result = false;
	    ConnectivityManager connManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = connManager.getActiveNetworkInfo();
	    // A null active network counts as offline, the same as a network that is present but not
	    // connected.
	    if (netInfo == null || !netInfo.isConnected()) {
	        result = false;
	    }else {
	        result = true;
	        Log.d("NetworkUtils", "getTypeName" +  netInfo.getTypeName());
	        Log.d("NetworkUtils", "isAvailable" +  netInfo.isAvailable());
	        Log.d("NetworkUtils", "isConnected" +  netInfo.isConnected());
	        Log.d("NetworkUtils", "isConnectedOrConnecting" +  netInfo.isConnectedOrConnecting());
	        Log.d("NetworkUtils", "isFailover" +  netInfo.isFailover());
	        Log.d("NetworkUtils", "isRoaming" +  netInfo.isRoaming());
	    }
	    return result;
	}

	public static boolean isConnected(Context context, int title, int msg, int retry, int close, DialogHelper.RSADialogCallback call) {
		boolean result = NetworkUtils.haveInternet(context);
		Log.d("NetworkUtils", "result="+result);
		if(!result){
			DialogHelper.alertDialog(context, title, msg, retry, close, call);
		}
		return result;
	}
	
	/**
	 * btnMsg is passed as DialogHelper's retry argument and btnRetry as its cls argument. As a
	 * result, the btnRetry label sits on the positive button, which fires onRetry, and the btnMsg
	 * label sits on the negative button, which fires onClose.
	 */
	public static boolean isConnected(Context context, int msg, int btnMsg, int btnRetry, DialogHelper.RSADialogCallback call) {
		boolean result = NetworkUtils.haveInternet(context);
		Log.d("NetworkUtils", "result="+result);
		if(!result){
			DialogHelper.alertDialog(context, msg, btnMsg, btnRetry, call);
		}
		return result;
	}

	/**
	 * When offline, shows a one-button alert whose button only dismisses it.
	 */
	public static boolean isConnected(Context context, int msg, int btnMsg) {
		boolean result = NetworkUtils.haveInternet(context);
		Log.d("NetworkUtils", "result="+result);
		if(!result){
			DialogHelper.alertDialog(context, msg, btnMsg);
		}
		return result;
	}

	public static boolean isConnected(Context context) {
		boolean result = NetworkUtils.haveInternet(context);
		return result;
	}
}
