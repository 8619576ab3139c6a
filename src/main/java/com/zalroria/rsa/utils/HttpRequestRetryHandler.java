/*
 * Tells Apache HttpClient whether to resend a request that failed with an IOException. It caps the
 * number of attempts and does not resend requests that carry a body.
 */
package com.zalroria.rsa.utils;

import java.io.IOException;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.NoHttpResponseException;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

public class HttpRequestRetryHandler implements
		org.apache.http.client.HttpRequestRetryHandler {
	public static final int RETRY_NUM = 3;
	
	@Override
	public boolean retryRequest(IOException exception, int executionCount,
			HttpContext context) {
		boolean retry = false;
		
		// HttpClient passes 1 after the first attempt, so only counts 1 and 2 can retry, which
		// allows three attempts in all.
		if (executionCount < RETRY_NUM) {
			if (exception instanceof NoHttpResponseException) {
				retry = true;
			} else if (exception instanceof SSLHandshakeException) {
				retry = false;
			} else {
                HttpRequest request = (HttpRequest) context.getAttribute( 
                        ExecutionContext.HTTP_REQUEST);
                // A request with an entity, such as a POST, is not resent for other I/O errors.
                // The NoHttpResponseException branch above still resends such requests.
                boolean idempotent = !(request instanceof HttpEntityEnclosingRequest); 
                if (idempotent) 
                { 
                    retry = true; 
                }
			}
		}
		
		return retry;
	}
}
