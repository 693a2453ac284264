package com.alrovio.mobile.android.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UtilGenerator {

	public static String millisec2Date(String format, long millisec) {
		return new SimpleDateFormat(format, Locale.US).format(new Date(millisec));
	}
}
