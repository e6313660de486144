/*
 * Converts between date strings, millisecond timestamps and Date objects using the device's
 * default time zone and locale. It also answers two calendar questions about a month: the weekday
 * of its first day and its length. Each method builds its own formatter because SimpleDateFormat
 * keeps mutable state and is not thread-safe.
 */
package com.talverex.talverex.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
	
	/**
	 * Returns the weekday of day 1 of the given month in the current year, as 0 for Sunday through
	 * 6 for Saturday, or -1 when currentMonth exceeds 12. Calendar.MONTH is zero-based, so 0 is
	 * January, and the lenient calendar turns 12 into January of the next year.
	 */
	public static final int getCurrent1DayOfWeekInMonth(int currentMonth){
		int dayOfWeek=-1;
		if(currentMonth > 12){// 月份超过本年
			return dayOfWeek;
		}else{
			Calendar calendar=Calendar.getInstance();
			calendar.set(Calendar.MONTH ,currentMonth);
			calendar.set(Calendar.DAY_OF_MONTH, 1);
			// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday); subtracting one gives 0 to 6, so a
			// month starting on Wednesday (4) yields 3.
			dayOfWeek=calendar.get(Calendar.DAY_OF_WEEK) - 1;
		}
		return dayOfWeek;
	}
	
	/**
	 * Returns the number of days in the given zero-based month of the current year; 0 keeps the
	 * current month instead of forcing January.
	 */
	public static int getCurrentMonthDay(int currentMonth){
	    Calendar a = Calendar.getInstance();
	    if(currentMonth!=0){
	    	a.set(Calendar.MONTH, currentMonth);
	    }
	    a.set(Calendar.DATE, 1);
	    // roll changes only the day field and wraps inside the month, so rolling day 1 back by one
	    // lands on the last day (28, 29, 30 or 31) without moving to the previous month.
	    a.roll(Calendar.DATE, -1);
	    int maxDate = a.get(Calendar.DATE);
	    return maxDate;
	}


	/**
	 * 把"15/07/2014"改为"2014-07-15"格式
	 * @param date
	 * @return
	 * @throws ParseException 
	 */
	public static String dateToDate(String date) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
		// Throws ParseException when the input does not match; "15/07/2014" parses to local
		// midnight and comes back as "2014-07-15".
		Date d = format.parse(date); 
		long l = d.getTime();
		// The primitive long boxes to Long, so this calls the Long overload, not the String one.
		return TimeStamp2Date(l);
	}
	/**
	 * 把"2014-07-15"转换成时间戳
	 */
	public static long dateToTime(String date){
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		// Stays 0 when the string does not parse, because the exception is only printed.
		long l=0;
		try {
			Date d = format.parse(date);
			// Milliseconds since the epoch for local midnight of that date.
			l = d.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		} 
		return l ;
	}
	
	/**
	 * 毫秒的时间戳转日期
	 * 
	 * @param timestampString
	 * @return
	 */	
	public static String TimeStamp2Date(String timestampString) {

		Long timestamp = Utils.stringToLong(timestampString);

		// Formats in the default time zone, so the same timestamp can give different dates on
		// devices in different zones.
		String date = new java.text.SimpleDateFormat("yyyy-MM-dd")
				.format(new java.util.Date(timestamp));
		return date;
	}
	
	public static String getDateIncludeWeek(long timestamp){
		// "E" adds the short weekday name in the default locale, for example "2014-07-15 (Tue)" in
		// an English locale.
		String date = new java.text.SimpleDateFormat("yyyy-MM-dd (E)")
		.format(new java.util.Date(timestamp));

		return date;	
	}
	public static String getDateToDay(long timestamp){

		String date = new java.text.SimpleDateFormat("yyyy-MM-dd")
		.format(new java.util.Date(timestamp));
		
		return date ;
	}

	public static String TimeStamp2Date(Long timestamp) {

		String date = new java.text.SimpleDateFormat("yyyy-MM-dd")
				.format(new java.util.Date(timestamp));

		return date;

	}

	/**
	 * 日期转"yyyy-MM-dd"字符串
	 */
	public static String Date2TimeStamp(Date date) {

		// Produces a "yyyy-MM-dd" string, not a numeric timestamp, and drops the time of day.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

		String s = formatter.format(date);

		return s;
	}


	
}
