/*
 * Serializable value holder describing a disable type by type code, title, call reason name and
 * question text. The constructor sets all four fields, and setters can change each one later.
 */
package com.zalroria.rsa.models;

import java.io.Serializable;

public class DisableType implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized instances readable after compatible class changes,
	 * instead of relying on a computed one.
	 */
	private static final long serialVersionUID = -4269162874139911182L;

	private String mType;
	
	private String mTitle;
	
	private String mCallReasonName;
	
	private String mQuestion;

	
	public DisableType(String type, String title, String callReasonName, String question) {
		super();
		this.mType = type;
		this.mTitle = title;
		this.mCallReasonName = callReasonName;
		this.mQuestion = question;
	}

	public String getType() {
		return mType;
	}

	public void setType(String mType) {
		this.mType = mType;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String mTitle) {
		this.mTitle = mTitle;
	}

	public String getCallReasonName() {
		return mCallReasonName;
	}

	public void setCallReasonName(String mCallReasonName) {
		this.mCallReasonName = mCallReasonName;
	}

	public String getQuestion() {
		return mQuestion;
	}

	public void setQuestion(String mQuestion) {
		this.mQuestion = mQuestion;
	}
}
