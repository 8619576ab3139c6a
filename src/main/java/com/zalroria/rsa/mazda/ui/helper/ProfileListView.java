/*
 * A LinearLayout that shows every row of a ProfileListViewAdapt as a direct child view, without
 * the recycling a ListView does. setAdapter stores the adapter, registers a DataSetObserver and
 * builds the rows at once, and each later data change rebuilds all rows through bindLinearLayout.
 * The click, focus and touch listeners and the model object are plain fields. The listeners are
 * copied onto rows only when rows are built, so they must be set before setAdapter or before the
 * next data change.
 */
package com.zalroria.rsa.mazda.ui.helper;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.zalroria.rsa.mazda.adapters.ProfileListViewAdapt;
import com.zalroria.rsa.models.RSAObject;

public class ProfileListView extends LinearLayout {
	public ProfileListView(Context context){
		super(context);
	}
	public ProfileListView(Context context, AttributeSet attr){
		super(context,attr);
	}
	private ProfileListViewAdapt mAdapter;
	private RSAObject mModelObject = null;
	private OnClickListener onClickListener = null;
	private OnFocusChangeListener onFocusChangeListener = null;
	private OnTouchListener onTouchListener = null;
	/**
	 * Removes all children and asks the adapter for a new view per position, passing null as
	 * convertView and parent, so no row view is reused. Child index equals adapter position, and
	 * AddressViewUtil relies on that when it reads getChildAt(i). mAdapter must be set first
	 * because it is used without a check.
	 */
	public void bindLinearLayout(){
		removeAllViews();
		int count =  mAdapter.getCount();
		for(int i = 0; i < count; i++){
			View view = mAdapter.getView(i,null,null);   
			view.setFocusable(true);
			view.setOnClickListener(onClickListener);
			view.setOnFocusChangeListener(onFocusChangeListener);
			view.setOnTouchListener(onTouchListener);
			addView(view,i);			
		}
		Log.v("countTAG",""+count);
	}
	public ProfileListViewAdapt getAdpater(){
		return mAdapter;
	}
	/**
	 * The observer rebuilds every row on each onChanged. The bindLinearLayout call at the end
	 * shows the rows at once instead of waiting for the first change.
	 */
	public void setAdapter(ProfileListViewAdapt adpater){
		mAdapter = adpater;
		DataSetObserver mDataSetObserver = new DataSetObserver(){
			@Override
			public void onChanged(){
				bindLinearLayout();
			}
		};
		mAdapter.registerDataSetObserver(mDataSetObserver);
		bindLinearLayout();
	}
	public void setDiliver(Drawable diliverer){
	}
	public void setDiliveerHeight(int height){
	}
	public RSAObject getModelObject() {
		return mModelObject;
	}
	public void setModelObject(RSAObject modelObject) {
		this.mModelObject = modelObject;
	}
	
	public OnClickListener getOnclickListner() {
		return onClickListener;
	}
	public void setOnclickLinstener(OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}
	
	public OnFocusChangeListener getOnFocusChangeListener() {
		return onFocusChangeListener;
	}
	/**
	 * This overrides View's setter, so the layout itself gets no listener from this call; it only
	 * reaches rows built afterwards. The touch setter below works the same way.
	 */
	public void setOnFocusChangeListener(OnFocusChangeListener onFocusChangeListener) {
		this.onFocusChangeListener = onFocusChangeListener;
	}
	
	public OnTouchListener getOnTouchListener() {
		return onTouchListener;
	}
	public void setOnTouchListener(OnTouchListener onTouchListener) {
		this.onTouchListener = onTouchListener;
	}
	
}
