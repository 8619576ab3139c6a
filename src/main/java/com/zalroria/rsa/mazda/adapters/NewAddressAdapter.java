/*
 * Builds list rows either for vehicles or for profile fields whose values are read from an
 * RSAObject by each ProfileItem's value tag. getView chooses a vehicle row, a read-only label row,
 * a phone row or a plain edit row. phoneEditOrNormalEditForView then sets the editor's input type,
 * filters, hint, value, tag and the shared focus and touch listeners. EditTextEndWatcher instances
 * write Street, City and State text into adapter fields and enable the next button only while all
 * three are non-empty. Listeners given to the setters reach only rows built afterwards.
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
import android.widget.LinearLayout;

import com.zalroria.rsa.component.PhoneNumberEdit;
import com.zalroria.rsa.component.RSAEditText;
import com.zalroria.rsa.component.RSATextView;
import com.zalroria.rsa.exception.RSAException;
import com.zalroria.rsa.mazda.R;
import com.zalroria.rsa.mazda.utilities.AllCapTransformationMethod;
import com.zalroria.rsa.mazda.utilities.FirstCapTransformationMethod;
import com.zalroria.rsa.mazda.utilities.InputFilterFactory;
import com.zalroria.rsa.mazda.utilities.TextChangeUtil;
import com.zalroria.rsa.mazda.utilities.TransforMethodFactory;
import com.zalroria.rsa.models.ProfileItem;
import com.zalroria.rsa.models.RSAObject;
import com.zalroria.rsa.models.Vehicle;

import java.util.ArrayList;
import java.util.List;

public class NewAddressAdapter extends ProfileListViewAdapt {
	
	public static final int VEHICLE_LIST_TAG=100;
	
	/**
	 * These protected fields hide the same-named fields of ProfileListViewAdapt, so methods here
	 * read only these copies, which the constructors below fill.
	 */
	protected Context										context;

	protected LayoutInflater								mInflater;

	protected OnFocusChangeListener							onFocusChangeListener	= null;

	protected OnTouchListener								onTouchListener			= null;

	protected List<ProfileItem>								mDataList;
	
	protected List<Vehicle>									mVehicleList;
	
	protected RSAObject										mObject;
	
	/**
	 * Latest Street, City and State text seen by an EditTextEndWatcher; each stays null until that
	 * field changes after its watcher is attached.
	 */
	private String mStreet=null;
	
	private String mCity=null;
	
	private String mState=null;
	
	/**
	 * Restyled and enabled by EditTextEndWatcher; only the profile constructor sets it.
	 */
	private RSATextView mNextTextView;
	public NewAddressAdapter( Context context, ArrayList<ProfileItem> data,
			RSAObject obj,RSATextView nextButton) {
		super(context,data,obj);
		mNextTextView=nextButton;
		mDataList = data;
		mObject = obj;
		this.context = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Vehicle mode leaves mDataList null, so getCount and getView use mVehicleList; isVehicleInit
	 * only reaches the superclass.
	 */
	public NewAddressAdapter(final Context context, final ArrayList<Vehicle> data,final Boolean isVehicleInit)
	{
		super(context,data,isVehicleInit);
		mVehicleList=data;
		this.context = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Swaps the list read by getCount and getView without notifying observers.
	 */
	public void ProfileListViewAdaptForVehicle(final ArrayList<Vehicle> data)
	{
		mVehicleList=data;
	}

	@Override
	public int getCount() {
		// mDataList wins when set; a vehicle-mode adapter over three vehicles reports 3.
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
		
		// A fresh row is inflated on every call and the recycled view is ignored, so no tag or
		// listener carries between positions.
		if (mVehicleList!=null) {
			final Vehicle vehicle=mVehicleList.get(position);
			view=mInflater.inflate(R.layout.row_vehicles_label, null);
			final LinearLayout.LayoutParams carOptionsParam = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.FILL_PARENT,
            LinearLayout.LayoutParams.FILL_PARENT);
			
			RSATextView tv02=(RSATextView) view.findViewById(R.id.tv02);
			RSATextView tv01=(RSATextView) view.findViewById(R.id.tv01);
			if(vehicle.getNickName().equals(""))
				tv01.setText(vehicle.getVin());
			else{
				tv01.setText(TextChangeUtil.firstCapTextChange(vehicle.getNickName()));
			}
			tv02.setLayoutParams(carOptionsParam);
			tv02.setOnTouchListener(onTouchListener);
			tv01.setOnTouchListener(onTouchListener);
			// Vehicle rows are tagged with the Integer position; profile rows use the item's value
			// tag.
			view.setTag(Integer.valueOf(position));
			return view;
		}
		final ProfileItem item = mDataList.get(position);
		String text = null;
		// If getProperty throws, text stays null and the row shows no value.
		try {
			text = mObject.getProperty(item.getValueTag());
		} catch( final RSAException e ) {
			e.printStackTrace();
		}
		
		// The read-only value view still gets an EditTextEndWatcher, so a State shown here feeds
		// mState when its text later changes.
		if (item.isReadonly()) {
			view = mInflater.inflate(R.layout.row_label_label_style,null);
			RSATextView tv01=(RSATextView) view.findViewById(R.id.tv01);
			tv01.setText(item.getName());
			tv01.setOnTouchListener(onTouchListener);
			RSATextView tv02=(RSATextView) view.findViewById(R.id.tv02);
			tv02.setHintTextColor(context.getResources().getColor(R.color.hitColor));
			tv02.setText(text);
			tv02.setTag(item.getValueTag());
			// Added after setText, so the initial value does not fire the watcher or count toward
			// enabling the button.
			tv02.addTextChangedListener(new EditTextEndWatcher(tv02));
			tv02.setTypeface(null);
			tv02.setOnTouchListener(onTouchListener);
			view.setTag(item.getValueTag());
			return view;
		}
		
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
			// Phone-layout editors are capped at item.getMaxlength() characters.
			InputFilter[] FilterArray = new InputFilter[1];
			FilterArray[0] = new InputFilter.LengthFilter(item.getMaxlength());
			et.setFilters(FilterArray);
			if (item.getType().equals("Alphanumeric")){
				et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
			}else if (item.getType().equals("Phone")){
				et.setInputType(InputType.TYPE_CLASS_PHONE);
				// The length filter stays first, so a maxlength of 10 still caps input at 10 while
				// InputFilterFactory's number filter also applies.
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
			// Capitalising transformations apply only if this PhoneNumberEdit is also an
			// RSAEditText, and they change the displayed text, not the stored text.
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
			// Plain rows need an RSAEditText with id et and get no length filter.
			RSAEditText et=(RSAEditText) view.findViewById(R.id.et);
			if (item.getType().equals("Alphanumeric")){
				et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
			}else if (item.getType().equals("Phone")){
				et.setInputType(InputType.TYPE_CLASS_PHONE);
			}else if (item.getType().equals("Email")){
				// Registered before setText below, so the initial value also triggers
				// HTCEditTextFix.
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
			if (et instanceof RSAEditText)
			{
				if (et.getTag().equals("Name")||et.getTag().equals("Street")||et.getTag().equals("City")
						||et.getTag().equals("PersonNickName")||et.getTag().equals("NickName"))
				{
					et.setTransformationMethod(new FirstCapTransformationMethod());
					// State is not in this list, so among the three tracked fields only Street and
					// City get a watcher here. Name and nickname watchers re-check the button but
					// change none of the fields.
					et.addTextChangedListener(new EditTextEndWatcher(et));
				}
				else if (et.getTag().equals("Vin")) {
					et.setTransformationMethod(new AllCapTransformationMethod());
				}
			}
		}
		view.setTag(item.getValueTag());
	}
	
	
	
	/**
	 * Reads the tag once at construction, so setTag must run before the watcher is created, as
	 * both callers do.
	 */
	private class EditTextEndWatcher implements TextWatcher{
		
		private String mTag;
		
		public EditTextEndWatcher(final View editText)
		{
			mTag=editText.getTag().toString();
		}

		@Override
		public void afterTextChanged( Editable s ) {
			// Other tags leave the three fields unchanged but still re-run the button check.
			if (mTag.equals("Street")) {
				mStreet=s.toString();
			}else if (mTag.equals("City")) {
				mCity=s.toString();
			}else if (mTag.equals("State")) {
				mState=s.toString();
			}
			// Example: Street "Main St", City "Springfield", State null gives a disabled grey
			// button. Once State becomes "IL", the button is enabled with white text.
			if(isAllFilled(mStreet, mCity, mState))
			{
				mNextTextView.setBackgroundResource(R.drawable.general_btn_type_bg);
				mNextTextView.setTextColor(Color.WHITE);
				mNextTextView.setEnabled(true);
			}
			else{
				mNextTextView.setBackgroundResource(R.drawable.btn_unable);
				mNextTextView.setTextColor(Color.parseColor("#707070"));
				mNextTextView.setEnabled(false);
			}
		}

		@Override
		public void beforeTextChanged( CharSequence s, int start, int count,
				int after ) {
		}

		@Override
		public void onTextChanged( CharSequence s, int start, int before,
				int count ) {
		}
		
		public boolean isAllFilled(String street,String city,String state)
		{
			// Each value must be non-null and non-empty; a single space counts as filled.
			return (street!=null&&!street.equals("")
					&&city!=null&&!city.equals("")
					&&state!=null&&!state.equals(""))?true:false;
		}
		
	}
	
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
			// start..start is an empty range with exclusive flags, so the white span covers no
			// characters.
			mEditText.getText().setSpan(new ForegroundColorSpan(Color.WHITE), start, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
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
	 * Overrides the superclass no-op with another no-op; the factory is ignored.
	 */
	@Override
	public void setTransforFactory(TransforMethodFactory factory) {
	}

}
