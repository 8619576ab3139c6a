package com.zalroria.rsa.services;

/**
 * Starts and stops the notification polling.
 */
public interface MessageAdapter {

	void connect();

	void disConnect();
}
