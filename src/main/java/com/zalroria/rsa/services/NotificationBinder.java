package com.zalroria.rsa.services;

import android.os.Binder;

/**
 * NotificationBinder the binder,and encapsulate the service
 */
public class NotificationBinder extends Binder implements MessageAdapter {

	/** the notification service */
	private NotificationService mNotificationService;

	/**
	 * NotificationBinder constructor
	 * 
	 * @param service
	 *            NotificationService
	 */
	public NotificationBinder(NotificationService service) {
		// Bound clients reach the running service only through this reference.
		mNotificationService = service;
	}

	/**
	 * get the notification service
	 * 
	 * @return NotificationService
	 */
	public NotificationService getService() {
		return mNotificationService;
	}

	@Override
	public void connect() {
		// Forwards to the service, so a call from a bound client has the same effect as the
		// service calling connect itself.
		mNotificationService.connect();
	}

	@Override
	public void disConnect() {
		mNotificationService.disConnect();
	}
}
