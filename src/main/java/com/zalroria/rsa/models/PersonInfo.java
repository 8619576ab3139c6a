/*
 * Holds a person's name, email, phone and VIN, and derives first and last name from the full name.
 * validFormat checks single field values by tag and returns an error key or null.
 */
package com.zalroria.rsa.models;

import com.zalroria.rsa.utils.LogTool;
import com.zalroria.rsa.utils.ParameterCheckHelper;

public class PersonInfo extends RSAObject {

	private String name = null;
	private String email = null;
	private String phone = null;
	private String vin = null;
	private String firstName = null;
	private String lastName = null;
	private String middleInitial = null;

	public String getName() {
		LogTool.d(PersonInfo.class.getName(), "getName "+name);
		return name;
	}

	public String getVin() {
		return vin;
	}

	public void setVin(String vin) {
		this.vin = vin;
	}

	/**
	 * Splits at the first space only: "Mary Ann Lee" gives firstName "Mary" and lastName "Ann
	 * Lee". A single word sets firstName and leaves any earlier lastName in place, and null
	 * changes nothing.
	 */
	public void setName(String name) {
		if (name != null) {
			LogTool.d(PersonInfo.class.getName(),  "SetName "+name);
			this.name = name;
			// split always returns at least one element, so the length check always passes. A
			// leading space, as in " Mary", gives firstName "" and lastName "Mary".
			String[] array = name.split(" ", 2);
			if (array != null && array.length > 0) {
				this.firstName = array[0];
				if (array.length > 1) {
					this.lastName = array[1];
				}
			}
		}
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getMiddleInitial() {
		return middleInitial;
	}

	public void setMiddleInitial(String middleInitial) {
		this.middleInitial = middleInitial;
	}

	public String getEmail() {
		LogTool.d(PersonInfo.class.getName(), "getEmail "+email);
		return email;
	}

	public void setEmail(String email) {
		LogTool.d(PersonInfo.class.getName(),"setEmail "+email);
		this.email = email;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		// The phone is stored in the form returned by ParameterCheckHelper.unFormatPhoneNumber,
		// not as entered.
		String unString = ParameterCheckHelper.unFormatPhoneNumber(phone);
		this.phone = unString;
	}

	public String validFormat(String tag, Object value) {
		String rs = null;
		// Null or empty values pass, as do unknown tags, so whether a field is required is checked
		// elsewhere.
		if (value != null && value.toString().length() > 0) {
			if (tag.equals("Email")) {
				if (!ParameterCheckHelper.checkMailFormat(value.toString())) {
					rs = "mail_error";
				}
			} else if (tag.equals("Name")) {
				// The length counts every character including spaces, so "A B" (3) passes and "Al"
				// fails.
				if (value.toString().length() < 3) {
					rs = "name_error";
				}
			} else if (tag.equals("Phone")) {
				// A phone value must be exactly 13 characters long and also pass checkPhoneNumber;
				// failing either yields "phone_error".
				if (value.toString().length() != 13
						|| !ParameterCheckHelper.checkPhoneNumber(value
								.toString())) {
					rs = "phone_error";
				}
			}
		}
		return rs;
	}

}
