package com.alrovio.framework.springboard.WebEngine.api;

import android.util.Log;

/**
 * The framework's switchable log: every call goes to android.util.Log while logging is on.
 * OutgoingCallReceiver switches it with the debug dial codes.
 */
public class LOG {

	private static boolean loggable = false;

	public static boolean isLoggable() {
		return loggable;
	}

	public static void setIsLoggable(boolean value) {
		loggable = value;
	}

	public static void v(String tag, String msg) {
		if (loggable) Log.v(tag, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		if (loggable) Log.d(tag, String.valueOf(msg));
	}

	public static void d(String tag, String msg, Throwable t) {
		if (loggable) Log.d(tag, String.valueOf(msg), t);
	}

	public static void i(String tag, String msg) {
		if (loggable) Log.i(tag, String.valueOf(msg));
	}

	public static void w(String tag, String msg) {
		if (loggable) Log.w(tag, String.valueOf(msg));
	}

	public static void w(String tag, String msg, Throwable t) {
		if (loggable) Log.w(tag, String.valueOf(msg), t);
	}

	public static void e(String tag, String msg) {
		if (loggable) Log.e(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg, Throwable t) {
		if (loggable) Log.e(tag, String.valueOf(msg), t);
	}
}
