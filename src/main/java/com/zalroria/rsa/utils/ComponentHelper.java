package com.zalroria.rsa.utils;

import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zalroria.rsa.component.RSApplication;

public final class ComponentHelper {

	/** The app's font in assets, loaded once and kept by RSApplication. */
	private static final String FONT_PATH = "fonts/Mazda_Bd.ttf";

	private ComponentHelper() {
	}

	/**
	 * Gives the view the app's font, keeping the text style its attributes set.
	 */
	public static void setFontFace(TextView view, AttributeSet attrs) {
		if (!(view.getContext().getApplicationContext() instanceof RSApplication)) {
			return;
		}
		RSApplication application = (RSApplication) view.getContext().getApplicationContext();
		Typeface typeface = application.getTypeface(FONT_PATH);
		if (typeface == null) {
			typeface = Typeface.createFromAsset(application.getAssets(), FONT_PATH);
			application.addTypeface(FONT_PATH, typeface);
		}
		Typeface current = view.getTypeface();
		view.setTypeface(typeface, current == null ? Typeface.NORMAL : current.getStyle());
	}
}
