package com.zalroria.rsa.mazda.utilities;

import com.zalroria.rsa.utils.ParameterCheckHelper;

public class PhoneNumberUtil {

	/**
	 * Encode Phone Number 0123456789--->(012)345-6789
	 */
	public static String encodePhoneNumber(String num) {

		// Input of any length other than 10 comes back unchanged. A null num throws.
		if (num.toString().length() != 10 || ParameterCheckHelper.checkPhoneNumber(num.toString()))
			return num;

		String sb1 = num.substring(0, 3);
		String sb2 = num.substring(3, 6);
		String sb3 = num.substring(6, 10);
		return "(" + sb1 + ")" + sb2 + "-" + sb3;
	}

	/**
	 * Encode Phone Number 0123456789--->012-345-6789
	 */
	public static String encodePhoneNumberWithLine(String num) {

		if (num.toString().length() != 10 || ParameterCheckHelper.checkPhoneNumber(num.toString()))
			return num;

		String sb1 = num.substring(0, 3);
		String sb2 = num.substring(3, 6);
		String sb3 = num.substring(6, 10);
		return sb1 + "-" + sb2 + "-" + sb3;
	}

	/**
	 * (012)345-6789--->0123456789
	 */
	public static String decodePhoneNumber(String num) {

		// Expects exactly 13 characters, as in "(012)345-6789".
		if (num.toString().length() != 13 || !ParameterCheckHelper.checkPhoneNumber(num.toString()))
			return num;

		// Takes characters 1-3, 5-7 and 9-12, so "(012)345-6789" gives "012" + "345" + "6789".
		String sb1 = num.substring(1, 4);
		String sb2 = num.substring(5, 8);
		String sb3 = num.substring(9, 13);
		return sb1 + sb2 + sb3;
	}
}
