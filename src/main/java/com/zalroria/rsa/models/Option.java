package com.zalroria.rsa.models;

import java.io.Serializable;

/**
 * One answer to a question: next is the id of the following question or an end value.
 */
public class Option implements Serializable {
	private static final long serialVersionUID = 1L;
	private String mNext;
	private String mIcon;
	private String mValue;
	private String mTitle;

	public Option(String next, String icon, String value, String title) {
		this.mNext = next;
		this.mIcon = icon;
		this.mValue = value;
		this.mTitle = title;
	}

	public String getNext() {
		return mNext;
	}

	public String getIcon() {
		return mIcon;
	}

	public String getValue() {
		return mValue;
	}

	public String getTitle() {
		return mTitle;
	}
}
