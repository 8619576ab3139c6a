/*
 * An EditText that gets the app's font: each constructor lets the platform build it, then passes
 * it to ComponentHelper.setFontFace, and the one-argument form delegates with null attributes.
 */
package com.zalroria.rsa.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.zalroria.rsa.utils.ComponentHelper;

/**
 * A EditText in the app's font.
 */
public class RSAEditText extends EditText {

	public RSAEditText(Context context) {
		this(context, null);
	}

	public RSAEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Runs after super so the text style the attributes set is already in place for
		// setFontFace to keep.
		ComponentHelper.setFontFace(this, attrs);
	}

	public RSAEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		ComponentHelper.setFontFace(this, attrs);
	}
}
