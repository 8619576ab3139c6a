/*
 * Shows alert dialogs whose buttons forward clicks to an RSADialogListener. The message and every
 * button label are string resource ids. One overload sets positive, neutral and negative buttons;
 * the other has no positive button, so it never calls onPositive. Each dialog is built and shown
 * at once, and no reference is returned for dismissing it later.
 */
package com.zalroria.rsa.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class RSADialogHelper {

	/**
	 * The listener is captured by all three click handlers and called directly, so it must not be
	 * null when a button is pressed.
	 */
	public static void alertDialog(Context context, int msgId, int posMsgId,
			int neuMsgId, int negMsgId, RSADialogListener call) {

		DialogInterface.OnClickListener posListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				call.onPositive();
			}
		};
		DialogInterface.OnClickListener neuListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				call.onNeutral();
			}
		};
		DialogInterface.OnClickListener negMsgListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				call.onNegative();
			}
		};
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setMessage(msgId);
		dialog.setPositiveButton(posMsgId, posListener);
		dialog.setNeutralButton(neuMsgId, neuListener);
		dialog.setNegativeButton(negMsgId, negMsgListener);
		dialog.show();
	}

	/**
	 * Two-button form with neutral and negative buttons only. The listener must still implement
	 * onPositive, even though it is never called here.
	 */
	public static void alertDialog(Context context, int msgId,
			int neuMsgId, int negMsgId, RSADialogListener call) {

		DialogInterface.OnClickListener neuListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				call.onNeutral();
			}
		};
		DialogInterface.OnClickListener negMsgListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				call.onNegative();
			}
		};
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setMessage(msgId);
		dialog.setNeutralButton(neuMsgId, neuListener);
		dialog.setNegativeButton(negMsgId, negMsgListener);
		dialog.show();
	}
	
	/**
	 * One method per button; each is called from the dialog's click handler.
	 */
	public interface RSADialogListener {
		void onPositive();
		void onNeutral();
		void onNegative();
	}
}
