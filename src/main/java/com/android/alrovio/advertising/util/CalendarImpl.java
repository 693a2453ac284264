/*
 * Converts between Calendar and dd-MM-yyyy HH:mm text through one shared SimpleDateFormat, which
 * is why both methods are synchronized; a null or empty string gives a null Calendar and a null
 * Calendar gives a null string.
 */
package com.android.alrovio.advertising.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CalendarImpl {
 
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm");
	
	public static synchronized Calendar convertDateStringToCalendar(String dateString) throws Exception {
		Calendar calendar = null;
		if(dateString != null && dateString.length() != 0) {
			calendar = Calendar.getInstance();
			calendar.setTime(dateFormat.parse(dateString));
		}
		return calendar;
	}
	
	public static synchronized String convertCalendarToDateString(Calendar calendar) throws Exception {
		String dateString = null;
		if(calendar != null) {
			dateString = dateFormat.format(calendar.getTime());
		}
		return dateString;
	}
}
