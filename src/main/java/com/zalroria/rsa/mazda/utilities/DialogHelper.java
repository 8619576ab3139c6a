/*
 * Static helpers for the app's modal dialogs: AlertDialogs built from string resource ids,
 * ProgressDialog setup, and a centred long Toast. Each alert is made non-cancelable and shown
 * before it is returned, so the user can leave only through a button. Button presses go to one of
 * the three callback interfaces declared at the end. Several overloads have similar parameter
 * lists but wire the buttons differently, so check which callback method each button reaches
 * rather than trusting the parameter names.
 */
package com.zalroria.rsa.mazda.utilities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.Toast;

public class DialogHelper {

    /**
     * The retry label goes on the positive button, which calls onRetry; the cancle label goes on
     * the negative button, which calls onClose. onEnter is never called from this dialog.
     */
    public static AlertDialog alertDialog(Context context, int message,
            int cancle, int retry, final RSADialogCallback callback) {
        return new AlertDialog.Builder(context).setMessage(message)
                .setPositiveButton(retry,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                callback.onRetry();
                            }
                        })
                .setNegativeButton(cancle,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                callback.onClose();
                            }
                        }).setCancelable(false).show();
    }

    /**
     * Same button wiring as above but with no message. It returns nothing, so the caller cannot
     * dismiss the dialog from code.
     */
    public static void alertDialogNoMsg(Context context, int cancle, int retry,
            final RSADialogCallback callback) {
        new AlertDialog.Builder(context)
                .setPositiveButton(retry, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onRetry();
                    }
                })
                .setNegativeButton(cancle,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                callback.onClose();
                            }
                        }).setCancelable(false).show();
    }

    /**
     * One positive button with the caller's listener. If the listener is null, pressing the button
     * just dismisses the dialog.
     */
    public static AlertDialog alertDialog(Context context, int message, int enter,
            DialogInterface.OnClickListener listener) {
        return new AlertDialog.Builder(context).setMessage(message)
                .setPositiveButton(enter, listener).setCancelable(false).show();
    }

    /**
     * The roles here are swapped compared with the message-only version: cancle labels the
     * positive button, which fires onRetry, and retry labels the negative button, which fires
     * onClose. For example, passing R.string.retry as cancle and R.string.close as retry puts the
     * Retry label on the button that calls onRetry.
     */
    public static AlertDialog alertDialog(Context context, int title, int message,
            int cancle, int retry, final RSADialogCallback callback) {
        return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(cancle,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                callback.onRetry();
                            }
                        })
                .setNegativeButton(retry, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onClose();
                    }
                }).setCancelable(false).show();
    }

    /**
     * A titled dialog with one positive button that runs the caller's listener.
     */
    public static AlertDialog alertDialog(Context context, int title, int message, int cancle,
            DialogInterface.OnClickListener listener) {
        return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(cancle, listener).setCancelable(false).show();
    }

    /**
     * The only button has an empty listener, so pressing it just dismisses the dialog. The next
     * two overloads behave the same without a title, taking the message as a resource id or as a
     * String.
     */
    public static AlertDialog alertDialog(Context context, int title, int message, final int cancle) {
        return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(cancle, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                    }

                }).setCancelable(false).show();
    }

    public static AlertDialog alertDialog(Context context, int message, final int cancle) {
        return new AlertDialog.Builder(context).setMessage(message)
                .setPositiveButton(cancle, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                    }

                }).setCancelable(false).show();
    }

    public static AlertDialog alertDialog(Context context, String message, final int cancle) {
        return new AlertDialog.Builder(context).setMessage(message)
                .setPositiveButton(cancle, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                    }

                }).setCancelable(false).show();
    }

    /**
     * One positive button whose press calls onOk.
     */
    public static AlertDialog alertDialog(Context context, int message,
            int cancle, final RSADialogCallbackOnlyBtn callback) {
        return new AlertDialog.Builder(context).setMessage(message)
                .setPositiveButton(cancle, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onOk();
                    }

                }).setCancelable(false).show();
    }

    /**
     * Three buttons: the retry label goes on the negative button, which calls onClose; enter goes
     * on the neutral button, which calls onEnter; cls goes on the positive button, which calls
     * onRetry. Only this overload and alertDialogNoTitle ever call onEnter.
     */
    public static AlertDialog alertDialog(final Context context, int title, int message,
            int retry, int enter, int cls, final RSADialogCallback callback) {
        return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setNegativeButton(retry, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onClose();
                    }

                }).setNeutralButton(enter, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onEnter();
                    }

                }).setPositiveButton(cls, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onRetry();
                    }

                }).setCancelable(false).show();
    }

    /**
     * Same three-button wiring as the titled version, but it returns nothing.
     */
    public static void alertDialogNoTitle(final Context context, int message,
            int retry, int enter, int cls, final RSADialogCallback callback) {
        new AlertDialog.Builder(context).setMessage(message)
                .setNegativeButton(retry, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onClose();
                    }

                }).setNeutralButton(enter, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onEnter();
                    }

                }).setPositiveButton(cls, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onRetry();
                    }

                }).setCancelable(false).show();
    }

    /**
     * The caller creates the ProgressDialog and keeps it so it can dismiss it later, because
     * setCancelable(false) blocks the back key. The context argument is not used. style takes a
     * ProgressDialog style constant such as STYLE_SPINNER.
     */
    public static void progressDialog(ProgressDialog mProgressDialog, Context context,
            int style, String msg) {
        mProgressDialog.setProgressStyle(style);
        mProgressDialog.setMessage(msg);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    public static void progressDialog(ProgressDialog mProgressDialog, Context context, int style,
            String title, String msg) {
        mProgressDialog.setProgressStyle(style);
        mProgressDialog.setTitle(title);
        mProgressDialog.setMessage(msg);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    /**
     * Shows a LENGTH_LONG toast centred on the screen with no offset.
     */
    public static void showToastText(final Context context, final String showText) {
        Toast toast = Toast.makeText(context, showText, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Adds one button through setButton, and its press calls onCancle. Because the dialog is
     * non-cancelable, that button is the only way for the user to close it.
     */
    public static void progressDialog(
            ProgressDialog mProgressDialog, Context context,
            int style, String msg, String button, final RSAProgressDialogCallback callback) {
        mProgressDialog.setProgressStyle(style);
        mProgressDialog.setMessage(msg);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setButton(button,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onCancle();
                    }
                });
        mProgressDialog.show();
    }

    /**
     * Implementers must provide all three methods, even where a dialog uses only onRetry and
     * onClose.
     */
    public interface RSADialogCallback {
        public void onRetry();

        public void onClose();

        public void onEnter();
    }

    public interface RSAProgressDialogCallback {
        public void onCancle();
    }

    public interface RSADialogCallbackOnlyBtn {
        public void onOk();
    }

}
