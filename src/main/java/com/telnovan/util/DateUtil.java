package com.telnovan.util;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateUtil {
	/**
	 * Public and mutable; parse reads it on each call.
	 */
	public static String timezone = "Asia/Singapore";

	public static final int DAY = 1;

	private static final long MILLIS_PER_DAY = 24L * 60 * 60 * 1000;

	public static Date getDate() {
		return new Date();
	}

	/**
	 * Parses text with the pattern; text that does not fit it wholly raises ParseException.
	 */
	public static Date parse(String text, String pattern) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		sdf.setTimeZone(TimeZone.getTimeZone(timezone));
		// Strict: out-of-range fields such as month 13 are rejected, not rolled over.
		sdf.setLenient(false);
		ParsePosition pos = new ParsePosition(0);
		// Null text gives a null date, so it throws below before text.length() is reached.
		Date date = (text == null) ? null : sdf.parse(text, pos);
		// The whole text must be used. With "yyyy-MM-dd", "2020-01-01x" fails.
		if (date == null || pos.getIndex() != text.length())
			throw new ParseException("Unparseable date: " + text, pos.getErrorIndex());
		return date;
	}

	/**
	 * Difference from one date to another in the given unit (DAY).
	 */
	public static int getDiff(int unit, Date from, Date to) {
		if (unit != DAY)
			throw new IllegalArgumentException("Unsupported unit " + unit);
		return computeDuration(from, to);
	}

	/**
	 * Whole days from one date to another.
	 */
	public static int computeDuration(Date from, Date to) {
		// Rounds to the nearest day: 23 or 25 hours give 1, 36 hours give 2. From after to gives a
		// negative count. No time zone is involved.
		return (int) Math.round((double) (to.getTime() - from.getTime()) / MILLIS_PER_DAY);
	}
}
