package com.alrovio.mobile.android.media.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class UtilGenerator {

	private static final Random RANDOM = new Random();

	/** A transaction id: the time to the millisecond and four random digits. */
	public static String genTransactionId() {
		return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date())
				+ String.format(Locale.US, "%04d", RANDOM.nextInt(10000));
	}
}
