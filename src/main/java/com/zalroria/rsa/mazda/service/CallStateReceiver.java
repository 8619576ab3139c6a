/*
 * Tracks an outgoing call the app marked through its application flag: the next outgoing-call
 * broadcast with the flag set starts a call-state listener. Once the call has gone off-hook and
 * back to idle, the listener deletes the contact named by oem_name, stops listening and opens
 * HomeActivity.
 */
package com.zalroria.rsa.mazda.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.zalroria.rsa.component.RSApplication;
import com.zalroria.rsa.mazda.HomeActivity;
import com.zalroria.rsa.mazda.R;
import com.zalroria.rsa.utils.ContactsHelper;

public class CallStateReceiver extends BroadcastReceiver{

	private Context mContext;
	
	private boolean isOffHook = false;
	
	private RSApplication mApplication = null;
	
	private TelephonyManager mTelManager = null;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		mContext = context;
		
		if(mApplication == null){
			mApplication = (RSApplication) context.getApplicationContext();
		}
		
		if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())) {
			if(mApplication.getIsoutCall()){
				mApplication.setIsoutCall(false);//避免多次监听
				
				if(mTelManager == null){
					mTelManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				}
				
				// Registering reports the current state at once; that first IDLE report is ignored
				// because isOffHook is still false.
				mTelManager.listen(mCalllistener, PhoneStateListener.LISTEN_CALL_STATE);
			}
	    }
	}
	
	private PhoneStateListener mCalllistener = new PhoneStateListener(){
		@Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
            case TelephonyManager.CALL_STATE_IDLE://电话挂断时
            	if(isOffHook){
            		isOffHook = false;
            		
            		startHomePage();
            	}
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK://接通或电话拨出时
            	isOffHook = true;
            	
                break;
            }
        }
	};
	
	private void startHomePage(){
		ContactsHelper.deleteContactByName(mContext, mContext.getResources().getString(R.string.oem_name));
		
		// Unregistering ends the cycle, so a later call is tracked only if the out-call flag is
		// set again.
		mTelManager.listen(mCalllistener, PhoneStateListener.LISTEN_NONE);
		
		Intent intent = new Intent();
		intent.setClass(mApplication, HomeActivity.class);
		// The activity is started from the application context, outside any activity, which
		// Android allows only with FLAG_ACTIVITY_NEW_TASK.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mApplication.startActivity(intent);
	}
}
