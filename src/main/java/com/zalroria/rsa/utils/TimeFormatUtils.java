/*
 * Converts between epoch milliseconds and strings of the form /Date(ms+hhmm)/, and checks whether
 * such a time is older than a given span. getJsonTime writes the default zone's raw offset as a
 * sign, two-digit hours and two-digit minutes. getDate uses regular expressions to read the
 * number, sign and offset back out. isOutOfDate compares the date with now minus the span.
 */
package com.zalroria.rsa.utils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TimeFormatUtils {

	private static NumberFormat formatter = new DecimalFormat("00");
	
	public static String getJsonTime(long timeStamp) {
		
		TimeZone tz = TimeZone.getDefault();
		int rawOffSet = tz.getRawOffset();
		int offSet = Math.abs(rawOffSet);
		// The raw offset leaves out daylight saving. For -19800000 ms this gives hours 5 and
		// minutes 30, so 1000 becomes /Date(1000-0530)/.
		int hourOffSet = offSet / 1000 / 3600;
		int minuteOffSet = (offSet % (3600 * 1000)) / 60000;
		StringBuffer sb = new StringBuffer();
		sb.append(rawOffSet < 0?"-":"+").append(formatter.format(hourOffSet)).append(formatter.format(minuteOffSet));
		return new StringBuffer("/Date(").append(timeStamp).append(sb).append(")/").toString();
	}
	
	/**
	 * Returns group 1 of the first match, or an empty string when nothing matches.
	 */
	private static String getString(String re, String str) {
		Pattern timeStamp = Pattern.compile(re);
		Matcher matchTimestamp = timeStamp.matcher(str);
		String result = "";
		if (matchTimestamp.find()) {
			result = matchTimestamp.group(1);
		}
		return result;
	}
	
	public static boolean isOutOfDate(String jsonTime, long ms) {
		boolean result = isOutOfDate(TimeFormatUtils.getDate(jsonTime), ms);
		return result;
	}
	
	public static boolean isOutOfDate(Date date2, long ms) {
		long now = System.currentTimeMillis();
		Date validDate = new Date(now - ms);
		// True only when date2 is strictly earlier than now minus ms.
		boolean result = validDate.after(date2);
		LogTool.d("isOutOfDate", "date.getTime()=" +  date2.getTime());
		LogTool.d("isOutOfDate", "validDate.getTime()=" +  validDate.getTime());
		LogTool.d("isOutOfDate", "offSetMillis=" + ms);
		LogTool.d("isOutOfDate", "result" + result);
		return result;
	}
	
	/**
	 * The returned instant comes from the millisecond count alone; the zone set on the calendar
	 * does not change it. A string without a sign and digits after it leaves offSet empty, and
	 * parseInt throws NumberFormatException.
	 */
	public static Date getDate(String jsonTime) {
		String timestampString = getString("/Date\\((\\d+)", jsonTime);
		String sign = getString("([-+])", jsonTime);
		// For /Date(1000-0530)/ the three patterns give 1000, - and 0530.
		String offSet = getString("\\d+[-+](\\d+)", jsonTime);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(Long.parseLong(timestampString));
		TimeZone timeZone = TimeZone.getDefault();
		int intOffSet = Integer.parseInt(offSet);
		timeZone.setRawOffset((sign.equals("-")?-1:1) * intOffSet);
		calendar.setTimeZone(timeZone);
		return calendar.getTime();
	}
}
