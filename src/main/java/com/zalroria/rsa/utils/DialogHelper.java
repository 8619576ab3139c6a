/*
 * Builds and shows the app's alert dialogs, progress dialogs and toasts from string resource ids
 * or plain strings. Each alertDialog variant posts a Runnable with zero delay to a Handler created
 * on the calling thread. The dialog is therefore built on a later pass of that thread's message
 * loop, the method returns before it appears, and the calling thread must have a Looper. Every
 * alert dialog is non-cancelable, so a button is the only way to close it. Button clicks are
 * forwarded to the three callback interfaces at the end of the file.
 */
package com.zalroria.rsa.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.Gravity;
import android.widget.Toast;

public class DialogHelper {
	/**
	 * msg, retry and cls are string resource ids. The positive button, labelled with cls, fires
	 * onRetry, and the negative button, labelled with retry, fires onClose.
	 */
	public static void alertDialog(final Context context, final int msg,
			final int retry, final int cls, final RSADialogCallback call) {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				new AlertDialog.Builder(context).setMessage(msg).setPositiveButton(cls, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						call.onRetry();
					}
				}).setNegativeButton(retry, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						call.onClose();
					}
				}).setCancelable(false).show();
			}
		}, 0);
	}

	/**
	 * Uses the same two-button wiring as the variant above, but sets neither a message nor a
	 * title.
	 */
	public static void alertDialogNoMsg(final Context context,
			final int retry, final int cls, final RSADialogCallback call) {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				new AlertDialog.Builder(context).setPositiveButton(cls, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						call.onRetry();
					}
				}).setNegativeButton(retry, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						call.onClose();
					}
				}).setCancelable(false).show();
			}
		}, 0);
	}

	/**
	 * This dialog has a single button whose click goes straight to the caller's listener, and the
	 * dialog dismisses itself afterwards.
	 */
	public static void alertDialog(final Context context,final int msg, final int btn,
			final DialogInterface.OnClickListener listener) {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				new AlertDialog.Builder(context).setMessage(msg).setPositiveButton(btn, listener).setCancelable(false).show();
			}
		}, 0);
	}

	/**
	 * Adds a title. The positive button fires onRetry and the negative button fires onClose.
	 * NetworkUtils shows this variant when no connection is found.
	 */
	public static void alertDialog(final Context context, final int title, final int msg,
			final int retry, final int close, final RSADialogCallback call) {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				new AlertDialog.Builder(context).setTitle(title).setMessage(msg).setPositiveButton(retry, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						call.onRetry();
					}
				}).setNegativeButton(close, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						call.onClose();
					}
				}).setCancelable(false).show();
			}
		}, 0);
	}

	/**
	 * Same as the single-listener variant above, with a title added.
	 */
	public static void alertDialog(final Context context, final int title, final int msg,
			final int btn, final DialogInterface.OnClickListener listener) {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				new AlertDialog.Builder(context).setTitle(title).setMessage(msg).setPositiveButton(btn, listener).setCancelable(false).show();
			}
		}, 0);
	}

	/**
	 * The button listener is empty, so a click only dismisses the dialog.
	 */
	public static void alertDialog(final Context context, final int title, final int msg,
			final int btn) {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				new AlertDialog.Builder(context).setTitle(title).setMessage(msg).setPositiveButton(btn, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).setCancelable(false).show();
			}
		}, 0);
	}

	public static void alertDialog(final Context context,final int msg,
			final int btn) {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				new AlertDialog.Builder(context).setMessage(msg).setPositiveButton(btn, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).setCancelable(false).show();
			}
		}, 0);
	}

	/**
	 * Takes the message as a ready-made string instead of a resource id, for text built at
	 * runtime.
	 */
	public static void alertDialog(final Context context, final String msg, final int btn) {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				new AlertDialog.Builder(context).setMessage(msg).setPositiveButton(btn, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).setCancelable(false).show();
			}
		}, 0);
	}

	/**
	 * This dialog has a single button that reports onOk.
	 */
	public static void alertDialog(final Context context,  final int msg, final int btn, final RSADialogCallbackOnlyBtn call) {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				new AlertDialog.Builder(context).setMessage(msg).setPositiveButton(btn, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						call.onOk();
					}
				}).setCancelable(false).show();
			}
		}, 0);
	}

	/**
	 * Three buttons: the negative button fires onClose, the neutral button fires onEnter, and the
	 * positive button fires onRetry.
	 */
	public static void alertDialog(final Context context, final int title, final int msg,
			final int retry, final int enter, final int cls, final RSADialogCallback call) {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				new AlertDialog.Builder(context).setTitle(title).setMessage(msg).setNegativeButton(retry, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						call.onClose();
					}
				}).setNeutralButton(enter, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						call.onEnter();
					}
				}).setPositiveButton(cls, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						call.onRetry();
					}
				}).setCancelable(false).show();
			}
		}, 0);
	}

	/**
	 * Same three-button wiring as the variant above, without a title.
	 */
	public static void alertDialogNoTitle(final Context context, final int msg,
			final int retry, final int enter, final int cls, final RSADialogCallback call) {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				new AlertDialog.Builder(context).setMessage(msg).setNegativeButton(retry, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						call.onClose();
					}
				}).setNeutralButton(enter, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						call.onEnter();
					}
				}).setPositiveButton(cls, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						call.onRetry();
					}
				}).setCancelable(false).show();
			}
		}, 0);
	}
	
	/**
	 * Unlike the alert dialogs, this shows the caller's ProgressDialog at once on the calling
	 * thread, with no Handler post. progressDialogType is a ProgressDialog style constant such as
	 * ProgressDialog.STYLE_SPINNER.
	 */
	public static void progressDialog(ProgressDialog mProgressDialog,
			Context context, int progressDialogType, String msg) {
		mProgressDialog.setProgressStyle(progressDialogType);
		mProgressDialog.setMessage(msg);
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
	}
	
	/**
	 * Same as the overload above, with a title set before showing.
	 */
	public static void progressDialog(ProgressDialog mProgressDialog,
			Context context, int progressDialogType,String title, String msg) {
		mProgressDialog.setProgressStyle(progressDialogType);
		mProgressDialog.setTitle(title);
		mProgressDialog.setMessage(msg);
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
	}
	
	/**
	 * 
	 * @param context
	 *            上下文
	 * @param showText
	 *            要显示的文字
	 */
	public static void showToastText(Context context, String showText){
		// Shown for the long duration and centred on the screen with no offset.
		Toast toast = Toast.makeText(context, showText, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	
	/**
	 * 显示字符串资源
	 * 
	 * @param context
	 *            上下文
	 * @param resourceName
	 *            资源名称
	 */
	public static void showToastTextOnResourceName(Context context,
			String resourceName) {
		// getIdentifier returns 0 for a name with no string resource in this package, and
		// getString(0) then throws Resources.NotFoundException.
		int id = context.getResources().getIdentifier(resourceName, "string",
				DeviceUtils.getPackageName(context));
		Toast toast = Toast.makeText(context, context.getResources().getString(
				id), Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	
	/**
	 * Unlike the other progress variants, this one does not set cancelable, so the dialog keeps
	 * whatever setting it already had. Its single button reports onCancle.
	 */
	public static void progressDialog(ProgressDialog mProgressDialog,
			Context context, int progressDialogType, String msg, String btn,
			final RSAProgressDialogCallback call) {
		mProgressDialog.setProgressStyle(progressDialogType);
		mProgressDialog.setMessage(msg);
		mProgressDialog.setButton(btn, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				call.onCancle();
			}
		});
		mProgressDialog.show();
	}
	
	
	/**
	 * Implementers must supply all three methods, even when the dialog shown has only two buttons
	 * and onEnter is never called.
	 */
	public interface RSADialogCallback{
		void onRetry();
		
		void onClose();
		
		void onEnter();
	}

	public interface RSADialogCallbackOnlyBtn{
		void onOk();
	}

	public interface RSAProgressDialogCallback {
		void onCancle();
	}
}
