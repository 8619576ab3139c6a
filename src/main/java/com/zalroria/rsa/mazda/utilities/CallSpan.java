/*
 * A clickable link span that, when tapped, asks the user to confirm a call to the stored phone
 * number before placing it. When directCall is true, confirming starts an ACTION_CALL intent
 * straight from the stored context. Otherwise it passes the number and callName to
 * RSAUtils.doNormalCall. Both paths show the same message and buttons, and the cancel button only
 * dismisses the dialog. The URL given to the constructor goes to URLSpan, but onClick replaces
 * URLSpan's default behaviour and never opens it.
 */
package com.zalroria.rsa.mazda.utilities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.style.URLSpan;
import android.view.View;

import com.zalroria.rsa.mazda.R;

public class CallSpan extends URLSpan{
	private Context context;
	private String mPhoneNum;
	private String callName;
	private boolean directCall = false;
	/**
	 * The context builds an AlertDialog, so it must be one that can show windows, such as an
	 * Activity.
	 */
	public CallSpan(String url, Context context, String phoneNum, String callName, boolean directcall){
		super(url);
		this.context = context;
		this.mPhoneNum = phoneNum;
		this.callName = callName;
		this.directCall = directcall;
	}
	
	public void onClick(View widget){
		if(directCall){
			new AlertDialog.Builder(context)
			.setMessage("Do you want to call "+mPhoneNum+" ?")
			.setPositiveButton(R.string.supportmain_alert_call, 
					new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog, int whichButton){
							// The URI is "tel: " followed by the number, space included.
							// ACTION_CALL dials without showing the dialer first and requires the
							// CALL_PHONE permission.
							Intent i = new Intent(android.content.Intent.ACTION_CALL, Uri.parse("tel: "+mPhoneNum));
							context.startActivity(i);
							
						}
					})
			.setNegativeButton(R.string.supportmain_alert_cancel, 
					new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog, int whichButton){
							dialog.cancel();
						}
					})
			.show();
		}
		else{
			new AlertDialog.Builder(context)
			.setMessage("Do you want to call "+mPhoneNum+" ?")
			.setPositiveButton(R.string.supportmain_alert_call, 
					new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog, int whichButton){
							RSAUtils rsaUtils = new RSAUtils(context);
							rsaUtils.doNormalCall(mPhoneNum, callName);
						}
					})
			.setNegativeButton(R.string.supportmain_alert_cancel, 
					new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog, int whichButton){
							dialog.cancel();
						}
					})
			.show();
		}
	}
}
