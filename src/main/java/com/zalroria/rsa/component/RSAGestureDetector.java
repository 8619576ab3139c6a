/*
 * Platform GestureDetector that also carries one View reference, stored with setBindView and read
 * back with getBindView; the four constructors pass their arguments unchanged to the matching
 * superclass constructors.
 */
package com.zalroria.rsa.component;

import android.content.Context;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.View;

public class RSAGestureDetector extends GestureDetector {

	/**
	 * Null until setBindView is called.
	 */
	private View mBindView = null;
	public RSAGestureDetector(Context context, OnGestureListener listener) {
		super(context, listener);
	}

	public RSAGestureDetector(Context context, OnGestureListener listener,
			Handler handler) {
		super(context, listener, handler);

	}

	public RSAGestureDetector(OnGestureListener listener) {
		super(listener);

	}

	public RSAGestureDetector(OnGestureListener listener, Handler handler) {
		super(listener, handler);

	}
	public View getBindView() {
		return mBindView;
	}
	public void setBindView(View bindView) {
		mBindView = bindView;
	}
}
