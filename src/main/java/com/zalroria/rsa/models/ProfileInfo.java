/*
 * A label paired with an untyped value, which callers cast themselves.
 */
package com.zalroria.rsa.models;

public class ProfileInfo {
	private String mLabel;
	private Object mValue;

	public String getLabel() {
		return mLabel;
	}

	public void setLabel(String label) {
		this.mLabel = label;
	}

	public Object getValue() {
		return mValue;
	}

	public void setValue(Object value) {
		this.mValue = value;
	}

	public ProfileInfo(String label, Object value) {
		this.mLabel = label;
		this.mValue = value;
	}
}
