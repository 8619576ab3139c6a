/*
 * A plain holder for one profile field's description, filled through setters and read by the
 * profile screens.
 */
package com.zalroria.rsa.models;

/**
 * One field of a profile screen, read from res/raw/profile_elements. valueTag names the property
 * of the model object the field shows.
 */
public class ProfileItem {
	private String mName;
	private String mValueTag;
	private String mType;
	/**
	 * Only settable here. Like mMaxlength and mReadonly, it stays 0 or false until its setter is
	 * called.
	 */
	private int mMinLength;
	private int mMaxlength;
	private boolean mReadonly;
	private String mHintText;

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		this.mName = name;
	}

	public String getValueTag() {
		return mValueTag;
	}

	public void setValueTag(String valueTag) {
		this.mValueTag = valueTag;
	}

	public String getType() {
		return mType;
	}

	public void setType(String type) {
		this.mType = type;
	}

	/**
	 * The setters take boxed values, so passing null throws a NullPointerException when it is
	 * unboxed into the primitive field.
	 */
	public void setMinLength(Integer minLength) {
		this.mMinLength = minLength;
	}

	public int getMaxlength() {
		return mMaxlength;
	}

	public void setMaxlength(Integer maxlength) {
		this.mMaxlength = maxlength;
	}

	public boolean isReadonly() {
		return mReadonly;
	}

	public void setReadonly(Boolean readonly) {
		this.mReadonly = readonly;
	}

	public String getHintText() {
		return mHintText;
	}

	public void setHintText(String hintText) {
		this.mHintText = hintText;
	}
}
