/*
 * Supplies the terms_condition_dialog layout: getView inflates it with the stored context and a
 * null parent, returning a new unattached view on each call for the caller to place.
 */
package com.zalroria.rsa.mazda.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.zalroria.rsa.mazda.R;

public class TermsAndConditionDialog extends View {

	private Context mContext;
	
	public TermsAndConditionDialog(Context context) {
		super(context);
		mContext = context;
	}
	
	public View getView() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.terms_condition_dialog, null);
		return view;
	}

}
