/*
 * Builds a dialable number from a PhoneCallInfo and starts a call to it. The caller gets an empty
 * holder from getPhoneCallInfo, fills in the number and any extra digit groups, then passes it to
 * call, which goes through genFullPhoneNumber. That method appends each extra group after a comma
 * and, when there is at least one, sets the out-call flag on the application.
 */
package com.zalroria.rsa.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zalroria.rsa.component.RSApplication;

public final class PhoneCallHelper {
	
	private PhoneCallHelper() {
		
	}
	
	public static PhoneCallInfo getPhoneCallInfo() {
		// PhoneCallInfo is a non-static inner class, so it needs an enclosing instance; a helper
		// is created just to supply one.
		return new PhoneCallHelper().new PhoneCallInfo();
	}
	
	public static void call(Context context, PhoneCallInfo phoneCallInfo) {
		if (null == context || null == phoneCallInfo
				|| null == phoneCallInfo.getPhoneNumber()) {
			// Nothing is dialed when the context, the holder or its number is null.
			return;
		}
		String phoneNumber = genFullPhoneNumber(context, phoneCallInfo);
		String tel = "tel://" + phoneNumber;
		// ACTION_CALL places the call without showing the dialer, so the app needs the CALL_PHONE
		// permission.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(tel));
		context.startActivity(intent);
	}
	
	public static String genFullPhoneNumber(Context context, PhoneCallInfo phoneCallInfo) {
		if (null == context || null == phoneCallInfo
				|| null == phoneCallInfo.getPhoneNumber()) {
			return null;
		}
		String[] attachMsgs = phoneCallInfo.getAttachMsg();
		StringBuilder sb = new StringBuilder();
		String phoneNumber = phoneCallInfo.getPhoneNumber();
		sb.append(phoneNumber);
		// An empty array adds nothing and leaves the flag untouched.
		if (null != attachMsgs && attachMsgs.length > 0) {
			((RSApplication) context.getApplicationContext()).setIsoutCall(true);
			// Extra digits are dialed after a pause, separated by commas
			for (String str : attachMsgs) {
				// For example, number 5551234 with groups 12 and 3 gives 5551234,12,3.
				sb.append(",").append(str);
			}
		}
		phoneNumber = sb.toString();		
		return phoneNumber;
	}

	public class PhoneCallInfo {
		private String mPhoneNumber;
		private String[] mAttachMsg;
		
		public String getPhoneNumber() {
			return mPhoneNumber;
		}
		public void setPhoneNumber(String phoneNumber) {
			this.mPhoneNumber = phoneNumber;
		}
		
		public String[] getAttachMsg() {
			return mAttachMsg;
		}
		public void setAttachMsg(String[] mAttachMsg) {
			this.mAttachMsg = mAttachMsg;
		}
		
	}
}
