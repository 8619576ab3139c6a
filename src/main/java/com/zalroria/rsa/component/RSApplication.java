/*
 * Application subclass holding process-wide state: two public static flags, an instance flag
 * behind setIsoutCall and getIsoutCall, and a shared map of typefaces by key.
 */
package com.zalroria.rsa.component;

import android.app.Application;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

public class RSApplication extends Application {

	public static boolean isPopuped = false;
	public static boolean isScheduled = false;
	private boolean isOutCall = false;

	public void setIsoutCall(boolean isout) {
		isOutCall = isout;
	}
	public boolean getIsoutCall() {
		return isOutCall;
	}
	/**
	 * Created by the first addTypeface. Until then, or for a null key, getTypeface returns null,
	 * and a repeated key replaces the earlier typeface.
	 */
	private static Map<String, Typeface> sTypefaces;
	public void addTypeface(String key, Typeface tf){
		if(sTypefaces == null){
			sTypefaces = new HashMap<String, Typeface>();
		}
		sTypefaces.put(key, tf);
	}
	public Typeface getTypeface(String key){
		if(sTypefaces != null && key != null){
			return sTypefaces.get(key);
		}
		else{
			return null;
		}
	}
	
}
