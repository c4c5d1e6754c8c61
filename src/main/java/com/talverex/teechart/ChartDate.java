package com.talverex.teechart;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * A date-time held as a chart value: days since 30 December 1899, the fraction being the time of
 * day. Fields are read in UTC so a value always shows the same calendar date. Months are 1 to 12.
 */
public class ChartDate implements Serializable {

	/** Days from 30 December 1899 to 1 January 1970. */
	private static final double EPOCH_DAYS = 25569.0;

	private static final double MILLIS_PER_DAY = 86400000.0;

	private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

	private double value;

	public ChartDate(double value) {
		this.value = value;
	}

	public ChartDate(int year, int month, int day) {
		Calendar c = calendar();
		c.clear();
		c.set(year, month - 1, day);
		value = fromMillis(c.getTimeInMillis());
	}

	public static ChartDate now() {
		Calendar local = Calendar.getInstance();
		long millis = local.getTimeInMillis() + local.getTimeZone().getOffset(local.getTimeInMillis());
		return new ChartDate(fromMillis(millis));
	}

	/**
	 * Today at midnight.
	 */
	public static ChartDate today() {
		return new ChartDate(Math.floor(now().value));
	}

	public static int daysInMonth(int year, int month) {
		Calendar c = calendar();
		c.clear();
		c.set(year, month - 1, 1);
		return c.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	private static Calendar calendar() {
		return Calendar.getInstance(UTC);
	}

	private static double fromMillis(long millis) {
		return millis / MILLIS_PER_DAY + EPOCH_DAYS;
	}

	private long toMillis() {
		return Math.round((value - EPOCH_DAYS) * MILLIS_PER_DAY);
	}

	private Calendar fields() {
		Calendar c = calendar();
		c.setTimeInMillis(toMillis());
		return c;
	}

	/**
	 * The chart value: days since 30 December 1899.
	 */
	public double toMillisDouble() {
		return value;
	}

	public double toDouble() {
		return value;
	}

	public int getYear() {
		return fields().get(Calendar.YEAR);
	}

	public int getMonth() {
		return fields().get(Calendar.MONTH) + 1;
	}

	public int getDay() {
		return fields().get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * 1 for Sunday to 7 for Saturday.
	 */
	public int getDayOfWeek() {
		return fields().get(Calendar.DAY_OF_WEEK);
	}

	/**
	 * Returns the date months later (earlier when negative); this date is unchanged.
	 */
	public ChartDate addMonths(int months) {
		Calendar c = fields();
		c.add(Calendar.MONTH, months);
		return new ChartDate(fromMillis(c.getTimeInMillis()));
	}

	public String format(DateFormat format) {
		DateFormat f = (DateFormat) format.clone();
		f.setTimeZone(UTC);
		return f.format(new Date(toMillis()));
	}

	public String format(String pattern) {
		return format(new SimpleDateFormat(pattern));
	}

	public String formatWith(DateFormat format) {
		return format(format);
	}

	public String formatWith(String pattern) {
		return format(pattern);
	}

	public String formatPattern(String pattern) {
		return format(pattern);
	}

	public String getDateText() {
		return format(DateFormat.getDateInstance(DateFormat.SHORT));
	}

	public String getTimeText() {
		return format(DateFormat.getTimeInstance(DateFormat.SHORT));
	}

	@Override
	public String toString() {
		return format(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT));
	}
}
