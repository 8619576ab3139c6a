/*
 * Builds a view for a caller by inflating the mazdaalertdialog layout with the context stored by
 * the public constructor.
 */
package com.zalroria.rsa.mazda.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.zalroria.rsa.mazda.R;

public class MazdaView extends View{
	private Context mContext;
	private int msg;
	private int mBtnConfirm; 
	protected MazdaView(Context context) {
		super(context);
	}
	public MazdaView(Context context, int msg, int mBtnConfirm) {
		super(context);
		this.msg = msg;
		mContext = context;
	}
	
	public View getView() {
		// A null parent returns the layout root unattached, so the caller must add it to a dialog
		// or window; each call inflates a new view.
		View view = LayoutInflater.from(mContext).inflate(R.layout.mazdaalertdialog, null);
		return view;
	}
}
