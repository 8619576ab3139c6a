/*
 * Reads values from properties files in the app's assets, parsing each file once and keeping it in
 * a static map keyed by file name. getInstance must be called before getProperty, because it
 * stores the context used to open assets. Later calls keep the first context.
 */
package com.zalroria.rsa.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

public final class PropertiesHelper {
	private static PropertiesHelper sInstance;
	private static Map<String, Properties> sdata = new LinkedHashMap<String, Properties>();
	private static Context sContext;
	
	private PropertiesHelper() {
		
	}
	
	public static PropertiesHelper getInstance(Context context) {
		if (null == sInstance) {
			sInstance = new PropertiesHelper();
			sContext = context;
		}
		return sInstance;
	}
	/**
	 * A key missing from a loaded file yields the default value.
	 */
	public String getProperty(String file, String key, String defaultValue) {
		if (sdata.containsKey(file)) {
			defaultValue = sdata.get(file).getProperty(key, defaultValue);
		} else {
			Properties prop = new Properties();
			try {
				InputStream in = sContext.getAssets().open(file);
				prop.load(in);
				in.close();
			} catch (IOException e) {
				 LogTool.e("load property error", file, e);
				 // A file that fails to load is not cached, so the next call for it tries again.
				 return defaultValue;
			}
			sdata.put(file, prop);
			defaultValue = prop.getProperty(key, defaultValue);
		}
		return defaultValue;
		
	}
}
