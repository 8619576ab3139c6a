/*
 * Converts between a plain 10-character phone number and the "(012)345-6789" or "012-345-6789"
 * forms by cutting at fixed positions. Each method returns its input unchanged when the length
 * test or the ParameterCheckHelper.checkPhoneNumber test rules it out. A null argument throws from
 * num.toString().
 */
package com.zalroria.rsa.mazda.utilities;

import com.zalroria.rsa.utils.ParameterCheckHelper;

public class PhoneNumberUtil {

	/**
	 * Encode Phone Number 0123456789--->(012)345-6789
	 */
	public static String encodePhoneNumber(String num) {

		// Cuts the string at 3 and 6, so "0123456789" becomes "012", "345" and "6789".
		if (num.toString().length() != 10 || ParameterCheckHelper.checkPhoneNumber(num.toString()))
			return num;

		String numberPartOne = num.substring(0, 3);
		String numberPartTwo = num.substring(3, 6);
		String numberPartThree = num.substring(6, 10);
		return "(" + numberPartOne + ")" + numberPartTwo + "-" + numberPartThree;
	}

	/**
	 * Encode Phone Number 0123456789--->012-345-6789
	 */
	public static String encodePhoneNumberWithLine(String num) {

		if (num.toString().length() != 10 || ParameterCheckHelper.checkPhoneNumber(num.toString()))
			return num;

		String numberPartOne = num.substring(0, 3);
		String numberPartTwo = num.substring(3, 6);
		String numberPartThree = num.substring(6, 10);
		return numberPartOne + "-" + numberPartTwo + "-" + numberPartThree;
	}

	/**
	 * (012)345-6789--->0123456789
	 */
	public static String decodePhoneNumber(String num) {

		// Reads characters 1–3, 5–7 and 9–12 of "(012)345-6789", skipping "(", ")" and "-", to
		// give "0123456789".
		if (num.toString().length() != 13 || !ParameterCheckHelper.checkPhoneNumber(num.toString()))
			return num;

		String numberPartOne = num.substring(1, 4);
		String numberPartTwo = num.substring(5, 8);
		String numberPartThree = num.substring(9, 13);
		return numberPartOne + numberPartTwo + numberPartThree;
	}
}
