/*
 * An unchecked exception whose four constructors pass the message, the cause or both straight to
 * RuntimeException.
 */
package com.zalroria.rsa.exception;

/**
 * Base of the app's unchecked exceptions.
 */
public class BaseException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public BaseException() {
		super();
	}

	public BaseException(String msg) {
		super(msg);
	}

	public BaseException(Throwable thMsg) {
		super(thMsg);
	}

	public BaseException(String msg, Throwable thMsg) {
		super(msg, thMsg);
	}
}
