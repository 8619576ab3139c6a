/*
 * Periodically copies the text of a set of EditText fields into a named preference file. The
 * constructor checks the arguments and turns the key-to-field map into a list of pairs. start
 * schedules one TimerTask, and each run reads every field and passes the whole key-to-text map to
 * SharePreferencesHelper.saveData. stop cancels the Timer.
 */
package com.zalroria.rsa.utils;

import android.content.Context;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class AutoSaveDataHelper {
	private Timer mTimer = new Timer();
	
	private Context mContext;
	
	private List<NameValuePair> mDataSource;
	
	/**
	 * init clears this when any argument is null, blank or empty. The timer still ticks, but each
	 * run then saves nothing.
	 */
	private boolean mCanSave = true;
	
	private String mPreferenceName;
	
	private TimerTask mTask = new TimerTask() {
		@Override
		public void run() {
			if (mCanSave) {
				if (mDataSource != null && !mDataSource.isEmpty()) {
					Map<String, Object> data = new HashMap<String, Object>();
					
					for (NameValuePair nvp : mDataSource) {
						data.put(nvp.getName(), nvp.getEditText().getText().toString());
					}
					SharePreferencesHelper.saveData(mContext, mPreferenceName, data);
				}
			}
		}
	};
	
	/**
	 * 自动保存文字
	 * @param context 上下文
	 * @param preferenceName 保存到的偏好文件名称
	 * @param dataSource 数据源 key为偏好的key，value为text显示的EditText
	 */
	public AutoSaveDataHelper(Context context, String preferenceName, Map<String, EditText> dataSource) {
		init(context,preferenceName,dataSource);
	}
	
	public void start(int period) {
		// The first save comes 2000 ms after start, then one every period ms. A Timer rejects a
		// task that is scheduled twice or scheduled after cancel, so start works only once per
		// instance and not after stop.
		mTimer.scheduleAtFixedRate(mTask, 2000, period);
	}
	
	public void stop() {
		mTimer.cancel();
	}
	
	private void init(Context context, String preferenceName, Map<String, EditText> dataSource) {
		if (context == null || preferenceName == null || preferenceName.trim().length() == 0 ||
			dataSource == null || dataSource.isEmpty()) {
			mCanSave = false;
		} else {
			mContext = context;
			mPreferenceName = preferenceName;
			// The entries are copied here, so fields added to the map later are not saved.
			mDataSource = new ArrayList<NameValuePair>();
			
			for (String name : dataSource.keySet()) {
				mDataSource.add(new NameValuePair(name,dataSource.get(name)));
			}
		}
	}
	
	private class NameValuePair {
		private String mName;
		private EditText mEditText;
		
		public NameValuePair(String name, EditText editText) {
			mName = name;
			mEditText = editText;
		}
		
		public String getName() {
			return mName;
		}
		
		public EditText getEditText() {
			return mEditText;
		}
	}
}
