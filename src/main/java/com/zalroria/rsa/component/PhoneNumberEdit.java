/*
 * Text field that rewrites ten typed digits as (555)123-4567 and strips that punctuation again
 * once the formatted text is edited. One TextWatcher does both jobs. Its beforeTextChanged arms a
 * flag from the old length, and its afterTextChanged acts on that flag with setText, which
 * re-enters the same watcher. A LengthFilter caps input at 13 characters, the formatted length.
 */
package com.zalroria.rsa.component;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;

import com.zalroria.rsa.utils.ComponentHelper;

public class PhoneNumberEdit extends RSAEditText
{
	private TextWatcher mWatcher = new TextWatcher(){
		private boolean mFirstInput = false;
		private boolean mUnformat	= false;
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after){
			// Empty old text arms formatting; old text of 13 characters, the formatted length,
			// arms unformatting for the edit now under way.
			if(s == null || s.length() == 0)
				mFirstInput = true;
			else if(s == null || s.length() == 13)
				mUnformat	= true;
		}
		@Override
		public void afterTextChanged(Editable s) {
			String number = s.toString();  
			// Formats only at exactly 10 characters. The nested callback from setText sees 13 and
			// skips, and mFirstInput is cleared afterwards so later edits are left alone.
			if(mFirstInput && number.length() == 10){
				setText(formatPhoneNumber(number));
				hideKeys();
				setSelection(getText().toString().length()); 
				mFirstInput = false;
			}
			if(mUnformat)
			{
				// Cleared before setText, which re-enters this watcher. Deleting a digit from
				// "(555)123-4567" gives "555123456"; re-arming mFirstInput reformats once a tenth
				// digit is typed.
				mUnformat = false;
				setText(unFormat(number));
				setSelection(getText().toString().length());
				mFirstInput = true;
			}
		}
	};
	
	private String unFormat(String number){
		return number.replaceFirst("\\(", "").replaceFirst("\\)", "").replaceFirst("\\-", "");
	}
	
	public PhoneNumberEdit(Context context) {
		this(context, null);
	}
	
	public PhoneNumberEdit(Context context, AttributeSet attrs) {
		super(context, attrs);
		ComponentHelper.setFontFace(this, attrs);
		
		setMaxLength();
		addTextChangedListener(mWatcher);
	}
	public PhoneNumberEdit(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		ComponentHelper.setFontFace(this, attrs);
		
		setMaxLength();
		addTextChangedListener(mWatcher);
	}
	
	private String formatPhoneNumber(String number){
		StringBuilder sb = new StringBuilder(number);
		// Each index counts the earlier inserts: "5551234567" becomes "(5551234567", then
		// "(555)1234567", then "(555)123-4567".
		sb.insert(0, "(").insert(4, ")").insert(8, "-");
		return sb.toString();
	}
	
	private void setMaxLength(){
		InputFilter[] FilterArray = new InputFilter[1];
		FilterArray[0] = new InputFilter.LengthFilter(13);
		setFilters(FilterArray);
	}
	
	private void hideKeys(){
		InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getWindowToken(), 0);
	}
}
