/*
 * A TransformationMethod that shows the text in upper case while the stored text stays as typed.
 */
package com.zalroria.rsa.mazda.utilities;

import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

import java.util.Locale;

/**
 * Shows the text in capitals; the stored text is unchanged.
 */
public class AllCapTransformationMethod implements TransformationMethod {

	@Override
	public CharSequence getTransformation(CharSequence source, View view) {
		// A fixed Locale.US keeps the result independent of the device's language, which for some
		// locales changes how letters such as i are upper-cased.
		return source == null ? null : source.toString().toUpperCase(Locale.US);
	}

	@Override
	public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction,
			Rect previouslyFocusedRect) {
	}
}
