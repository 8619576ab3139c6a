/*
 * Exception for a stopped service; each of its four constructors passes the optional message and
 * cause unchanged to BaseException.
 */
package com.zalroria.rsa.exception;

public class ServiceStopException extends BaseException {

	private static final long serialVersionUID = 1L;

	public ServiceStopException() {
		super();
	}
	
	public ServiceStopException(String msg) {
		super(msg);
	}
	
	public ServiceStopException(Throwable thMsg) {
		super(thMsg);
	}
	
	public ServiceStopException(String msg, Throwable thMsg) {
		super(msg, thMsg);
	}
}
