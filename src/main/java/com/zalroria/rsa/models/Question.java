/*
 * A serializable question with its id, text and option list. It also carries a hidden flag and the
 * chosen value, which callers set.
 */
package com.zalroria.rsa.models;

import java.io.Serializable;
import java.util.List;

/**
 * A question with its options; result holds the value of the option chosen, or null.
 */
public class Question implements Serializable {
	private static final long serialVersionUID = 1L;
	private String mId;
	private String mQuestion;
	private List<Option> mOptions;
	/**
	 * Defaults to false, so every question is shown until setHidden(true) is called.
	 */
	private boolean mHidden;
	/**
	 * Stays null until setResult is called, and null means no option has been chosen.
	 */
	private String mResult;

	public Question(String id, String question, List<Option> options) {
		this.mId = id;
		this.mQuestion = question;
		// The list is kept as given, so later changes the caller makes to it show through
		// getOptions.
		this.mOptions = options;
	}

	public String getId() {
		return mId;
	}

	public String getQuestion() {
		return mQuestion;
	}

	public List<Option> getOptions() {
		return mOptions;
	}

	public boolean isHidden() {
		return mHidden;
	}

	public void setHidden(boolean hidden) {
		this.mHidden = hidden;
	}

	public String getResult() {
		return mResult;
	}

	public void setResult(String result) {
		this.mResult = result;
	}
}
