/*
 * Turns a failed network call into a dialog for the user, using the DialogHelper from the
 * com.zalroria.rsa.utils package. An unknown-host failure or a socket timeout shows the
 * connection-issue title and text, with retry and close labels and the caller's callback. A JSON
 * error, or any other Throwable, shows the server-error message with a close label, and the
 * callback is not passed on.
 */
package com.zalroria.rsa.mazda.utilities;

import android.content.Context;

import com.zalroria.rsa.mazda.R;
import com.zalroria.rsa.utils.DialogHelper;
import com.zalroria.rsa.utils.DialogHelper.RSADialogCallback;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.json.JSONException;

public class HttpExceptionType {
    /**
     * Returns true on every branch, so the result cannot tell callers which dialog was shown.
     */
    public static boolean exceptionTypeAlert(final Context context, Throwable e, final RSADialogCallback callback){
        if(e instanceof UnknownHostException){
            DialogHelper.alertDialog(context, R.string.connection_issue_title, R.string.connection_issue_text, R.string.retry, R.string.close, callback);
        }else if(e instanceof SocketTimeoutException){
            DialogHelper.alertDialog(context, R.string.connection_issue_title, R.string.connection_issue_text, R.string.retry, R.string.close, callback);
        }else if(e instanceof JSONException){
            DialogHelper.alertDialog(context, R.string.server_error, R.string.close);
        }else{
            DialogHelper.alertDialog(context, R.string.server_error, R.string.close);
        }
        return true;
    }
}
