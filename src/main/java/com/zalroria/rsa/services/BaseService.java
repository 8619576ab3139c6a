/*
 * Wraps the Android service lifecycle callbacks. Each one runs the framework's super call first,
 * then a matching overridable hook inside a try block, and passes any exception to
 * handleException. The hooks and handleException are empty here, so a subclass overrides the hooks
 * it needs. Unless it also overrides handleException, exceptions thrown by those hooks are
 * swallowed.
 */
package com.zalroria.rsa.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zalroria.rsa.exception.RSAException;

public class BaseService extends Service {

	@Override
	public void onCreate() {
		super.onCreate();
		try {
			this.onCreateEqually();
		} catch (RSAException rsae) {
			this.handleException(rsae);
		} catch (Exception e) {
			this.handleException(e);
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		try {
			this.onStartEqually(intent, startId);
		} catch (RSAException rsae) {
			this.handleException(rsae);
		} catch (Exception e) {
			this.handleException(e);
		}

	}

	/**
	 * A service that the system restarts gets its start intent again, so the hooks can read its
	 * extras.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The framework's onStartCommand calls onStart, and that is how onStartEqually runs on
		// this path.
		super.onStartCommand(intent, flags, startId);
		return START_REDELIVER_INTENT;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			this.onDestroyEqually();
		} catch (RSAException rsae) {
			this.handleException(rsae);
		} catch (Exception e) {
			this.handleException(e);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// If the hook throws, this null default is returned, so the client receives no binder.
		IBinder binder = null;
		try {
			binder = onBindEqually(intent);
		} catch (RSAException rsae) {
			this.handleException(rsae);
		} catch (Exception e) {
			this.handleException(e);
		}
		return binder;
	}

	public void onCreateEqually() throws RSAException {
	}

	public void onStartEqually(Intent intent, int startId) throws RSAException {
	}

	public void onDestroyEqually() throws RSAException {
	}

	public IBinder onBindEqually(Intent intent) throws RSAException {
		return null;
	}

	public void handleException(Exception e) {

	}

}
