/*
 * Backs a ListView with either vehicle rows or profile-field rows whose values come from an
 * RSAObject via each ProfileItem's value tag; the constructor used decides which list is filled.
 * getView inflates a new row each time and picks a vehicle, read-only, phone or plain edit layout.
 * phoneEditOrNormalEditForView then configures the editor's input type, filters, hint, value, tag
 * and the shared focus and touch listeners. Drawing a read-only row can write an empty value back
 * to the RSAObject. NewAddressAdapter extends this class and redeclares most of these members.
 */
package com.zalroria.rsa.mazda.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zalroria.rsa.component.PhoneNumberEdit;
import com.zalroria.rsa.component.RSAEditText;
import com.zalroria.rsa.component.RSATextView;
import com.zalroria.rsa.exception.RSAException;
import com.zalroria.rsa.mazda.R;
import com.zalroria.rsa.mazda.utilities.AllCapTransformationMethod;
import com.zalroria.rsa.mazda.utilities.FirstCapTransformationMethod;
import com.zalroria.rsa.mazda.utilities.InputFilterFactory;
import com.zalroria.rsa.mazda.utilities.TransforMethodFactory;
import com.zalroria.rsa.models.ProfileItem;
import com.zalroria.rsa.models.RSAObject;
import com.zalroria.rsa.models.Vehicle;

import java.util.ArrayList;
import java.util.List;

public class ProfileListViewAdapt extends BaseAdapter {
	
	public static final int VEHICLE_LIST_TAG=100;
	
	protected Context										context;

	protected LayoutInflater								mInflater;

	protected OnFocusChangeListener							onFocusChangeListener	= null;

	protected OnTouchListener								onTouchListener			= null;

	protected List<ProfileItem>								mDataList;
	
	protected List<Vehicle>									mVehicleList;
	
	protected RSAObject										mObject;

	/**
	 * Profile mode leaves mVehicleList null, which makes getView build field rows.
	 */
	public ProfileListViewAdapt( Context context, ArrayList<ProfileItem> data,
			RSAObject obj ) {
		mDataList = data;
		mObject = obj;
		this.context = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Vehicle mode leaves mDataList null, so getCount uses mVehicleList; isVehicleInit is not
	 * read.
	 */
	public ProfileListViewAdapt(final Context context, final ArrayList<Vehicle> data,final Boolean isVehicleInit)
	{
		mVehicleList=data;
		this.context = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Replaces the vehicle list without notifying observers.
	 */
	public void ProfileListViewAdaptForVehicle(final ArrayList<Vehicle> data)
	{
		mVehicleList=data;
	}

	@Override
	public int getCount() {
		return mDataList!=null?mDataList.size():mVehicleList.size();
	}

	@Override
	public Object getItem( int position ){
		return null;
	}

	@Override
	public long getItemId( int position ) {
		return position;
	}

	@Override
	public View getView( final int position, View view, final ViewGroup group ) {
		
		// Vehicle rows clear tv02 and show the nickname uppercased, or the VIN when the nickname
		// is empty; "my car" becomes "MY CAR".
		if (mVehicleList!=null) {
			final Vehicle vehicle=mVehicleList.get(position);
			view=mInflater.inflate(R.layout.row_vehicles_label, null);
			RSATextView tv01=(RSATextView) view.findViewById(R.id.tv01);
			RSATextView tv02=(RSATextView) view.findViewById(R.id.tv02);
			tv02.setText("");
			if(vehicle.getNickName().equals(""))
				tv01.setText(vehicle.getVin().toUpperCase());
			else{
				tv01.setText(vehicle.getNickName().toUpperCase());
			}
			tv02.setOnTouchListener(onTouchListener);
			tv01.setOnTouchListener(onTouchListener);
			// The row tag is the Integer position in mVehicleList.
			view.setTag(Integer.valueOf(position));
			return view;
		}
		final ProfileItem item = mDataList.get(position);
		String text = null;
		// A failing getProperty leaves text null, which the read-only branch then clears in the
		// model.
		try {
			text = mObject.getProperty(item.getValueTag());
		} catch( final RSAException e ) {
			e.printStackTrace();
		}
		
		if (item.isReadonly()) {
			view = mInflater.inflate(R.layout.row_label_label_style,null);
			RSATextView tv01=(RSATextView) view.findViewById(R.id.tv01);
			tv01.setText(item.getName());
			tv01.setOnTouchListener(onTouchListener);
			RSATextView tv02=(RSATextView) view.findViewById(R.id.tv02);
			tv02.setHintTextColor(context.getResources().getColor(R.color.hitColor));
			// Only values of at most two characters are shown. "CA" displays, while "California"
			// or null leaves tv02 empty and sets the property to "".
			if(text!=null&&text.length()<=2)
				tv02.setText(text);
			else{
				try {
					// Runs on every getView for such a row, so drawing the list changes the model;
					// a failure is only printed.
					mObject.setProperty(item.getValueTag(), "");
				} catch (RSAException e) {
					e.printStackTrace();
				}
			}
			tv02.setTypeface(null);
			tv02.setOnTouchListener(onTouchListener);
			view.setTag(item.getValueTag());
			return view;
		}
		
		// Only "Phone" items get the PhoneNumberEdit layout; all other types use the plain
		// RSAEditText layout.
		if (item.getType().equals("Phone"))
		{
			view = mInflater.inflate(R.layout.row_label_phonenum_style,null);
			phoneEditOrNormalEditForView(view, item, text, true);
		}else
		{
			view = mInflater.inflate(R.layout.row_label_edit_style,null);
			phoneEditOrNormalEditForView(view, item, text, false);
		}
		return view;
	}
	
	private void phoneEditOrNormalEditForView(final View view,final ProfileItem item,final String text,final Boolean isPhoneArea)
	{
		RSATextView tv=(RSATextView) view.findViewById(R.id.tv);
		tv.setText(item.getName());
		if (isPhoneArea) {
			PhoneNumberEdit et=(PhoneNumberEdit) view.findViewById(R.id.et);
			// Phone-layout editors are capped at item.getMaxlength(); "Phone" items keep that cap
			// as the first of two filters beside the number filter.
			InputFilter[] FilterArray = new InputFilter[1];
			FilterArray[0] = new InputFilter.LengthFilter(item.getMaxlength());
			et.setFilters(FilterArray);
			if (item.getType().equals("Alphanumeric")){
				et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
			}else if (item.getType().equals("Phone")){
				et.setInputType(InputType.TYPE_CLASS_PHONE);
				InputFilter[] NoTranslationFilterArray = new InputFilter[2];
				NoTranslationFilterArray[0] = FilterArray[0];
				NoTranslationFilterArray[1] = InputFilterFactory.createNumberInputFilter();
				et.setFilters(NoTranslationFilterArray);
			}else if (item.getType().equals("Email")){
				et.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			}
			else if (item.getType().equals("Numeric")){
				et.setInputType(InputType.TYPE_CLASS_NUMBER);
			}
			et.setHint(item.getHintText());
			et.setHintTextColor(context.getResources().getColor(R.color.hitColor));
			et.setText(text);
			et.setTypeface(null);
			et.setTag(item.getValueTag());
			et.setOnFocusChangeListener(onFocusChangeListener);
			et.setOnTouchListener(onTouchListener);
			if (et instanceof RSAEditText) {
				if (et.getTag().equals("Name")||et.getTag().equals("Street")||et.getTag().equals("City")
						||et.getTag().equals("PersonNickName")||et.getTag().equals("NickName"))
				{
					et.setTransformationMethod(new FirstCapTransformationMethod());
				}
				else if (et.getTag().equals("Vin")) {
					et.setTransformationMethod(new AllCapTransformationMethod());
				}
			}
		}
		else {
			// Plain editors get no length filter, and Email adds HTCEditTextFix before setText, so
			// the initial value also triggers it.
			RSAEditText et=(RSAEditText) view.findViewById(R.id.et);
			if (item.getType().equals("Alphanumeric")){
				et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
			}else if (item.getType().equals("Phone")){
				et.setInputType(InputType.TYPE_CLASS_PHONE);
			}else if (item.getType().equals("Email")){
				et.addTextChangedListener(new HTCEditTextFix(et));
				et.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS|InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			}
			else if (item.getType().equals("Numeric")){
				et.setInputType(InputType.TYPE_CLASS_NUMBER);
			}
			et.setHint(item.getHintText());
			et.setHintTextColor(context.getResources().getColor(R.color.hitColor));
			et.setText(text);
			et.setTypeface(null);
			et.setTag(item.getValueTag());
			et.setOnFocusChangeListener(onFocusChangeListener);
			et.setOnTouchListener(onTouchListener);
			// Name, Street, City and nickname tags display first capitals and "Vin" displays all
			// capitals; no watcher tracks any field here.
			if (et instanceof RSAEditText)
			{
				if (et.getTag().equals("Name")||et.getTag().equals("Street")||et.getTag().equals("City")
						||et.getTag().equals("PersonNickName")||et.getTag().equals("NickName"))
				{
					et.setTransformationMethod(new FirstCapTransformationMethod());
				}
				else if (et.getTag().equals("Vin")) {
					et.setTransformationMethod(new AllCapTransformationMethod());
				}
			}
		}
		// The row carries the same value tag as its editor.
		view.setTag(item.getValueTag());
	}
	
	/**
	 * On each change, adds a zero-length black ForegroundColorSpan at the change start;
	 * NewAddressAdapter's copy uses white.
	 */
	private class HTCEditTextFix implements TextWatcher{
		private RSAEditText mEditText;
		public HTCEditTextFix(RSAEditText editText)
		{
			mEditText=editText;
		}

		@Override
		public void afterTextChanged( Editable s ) {
		}

		@Override
		public void beforeTextChanged( CharSequence s, int start, int count,
				int after ) {
		}

		@Override
		public void onTextChanged( CharSequence s, int start, int before,
				int count ) {
			mEditText.getText().setSpan(new ForegroundColorSpan(Color.BLACK), start, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		
	}

	public OnFocusChangeListener getOnFocusChangeListener() {
		return onFocusChangeListener;
	}

	public void setOnFocusChangeListener( OnFocusChangeListener onFocusChangeListener ) {
		this.onFocusChangeListener = onFocusChangeListener;
	}

	public OnTouchListener getOnTouchListener() {
		return onTouchListener;
	}

	public void setOnTouchListener( OnTouchListener onTouchListener ) {
		this.onTouchListener = onTouchListener;
	}
	
	/**
	 * No-op; the factory argument is ignored.
	 */
	public void setTransforFactory(TransforMethodFactory factory){
		
	}

}
