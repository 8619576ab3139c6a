package com.zalroria.rsa.mazda.utilities;

import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

/**
 * Shows the text with the first letter of each word in capitals; the stored text is unchanged.
 */
public class FirstCapTransformationMethod implements TransformationMethod {

	@Override
	public CharSequence getTransformation(CharSequence source, View view) {
		if (source == null) {
			return null;
		}
		// Same length as the source, so the cursor positions still match.
		char[] chars = source.toString().toCharArray();
		for (int i = 0; i < chars.length; i++) {
			if (i == 0 || chars[i - 1] == ' ') {
				chars[i] = Character.toUpperCase(chars[i]);
			}
		}
		return new String(chars);
	}

	@Override
	public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction,
			Rect previouslyFocusedRect) {
	}
}
