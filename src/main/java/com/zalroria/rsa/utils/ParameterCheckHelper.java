/*
 * Regex checks and reformatting for email addresses, five-digit zip codes, phone numbers and
 * 17-character uppercase-or-digit codes.
 */
package com.zalroria.rsa.utils;

public final class ParameterCheckHelper {
	public final static String MAIL_FORMAT="^[\\w\\-\\.]{1,}@(\\w+\\.){1,2}[a-zA-Z]+$";
	public final static String ZIP_FORMAT="^\\d{5}$";
	public final static String PHONE_FORMAT="^\\(\\d{3}\\)\\d{3}\\-\\d{4}$";
	public final static String PHONE_UNFORMAT="[-()]";
	public final static String UPPER_NUMBER="^[A-Z0-9]{17}$";

	public static String formatPhoneNumber(String str) {
		if (str != null && str.length() >= 10) {
			StringBuilder strb = new StringBuilder(str);
			// Each offset counts the characters already inserted. "5551234567" becomes
			// "(5551234567", then "(555) 1234567", then "(555) 123-4567". Digits past the tenth
			// stay at the end.
			strb.insert(0, "(").insert(4, ") ").insert(9, "-");
			return strb.toString();
		}
		else {
			return str;
		}
	}

	public static boolean checkUpperAndNumber(String str){
		// 校验
		if(str != null && str.length() > 0 ){
			if (str.matches(UPPER_NUMBER)) {
				return true;
			}
		}
		return false;
	}
	
	public static boolean checkMailFormat(String str) {
		// 校验
		if(str != null && str.length() > 2 ){
			return 	str.matches(MAIL_FORMAT);
		}
		return false;
	}

	public static boolean checkPhoneNumber(String phoneNumber){
	    // A null argument throws NullPointerException. Only the form "(555)123-4567", with no
	    // space, matches.
	    return phoneNumber.matches(PHONE_FORMAT);
	}

	public static String unFormatPhoneNumber(String phoneNumber) {
		if(phoneNumber != null && phoneNumber.length() > 0){
			// Removes only hyphens and parentheses, so "(555)123-4567" gives "5551234567".
			return phoneNumber.replaceAll(PHONE_UNFORMAT, "");
		} else {
			return "";
		}
		
	}

	public static boolean checkZipFormat(String postCode){
		// 校验
		if(postCode != null && postCode.length() > 0 ){
			if (postCode.matches(ZIP_FORMAT)) {
				return true;
			}
		}
		return false;
	}
}
