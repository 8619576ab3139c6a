/*
 * Checked exception for the app's RSA code; its four constructors pass an optional message and
 * cause straight to Exception.
 */
package com.zalroria.rsa.exception;

public class RSAException extends Exception {
	private static final long serialVersionUID = 2437228803266780784L;

	public RSAException(){
		
	}

	public RSAException(String detailMessage){
		
		super (detailMessage);
		
	}

	public RSAException(Throwable throwable){
		super (throwable);

	}

	public RSAException(String detailMessage, Throwable throwable){
		
		super (detailMessage,throwable);
	}
}
