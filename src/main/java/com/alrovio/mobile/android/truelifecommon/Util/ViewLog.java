package com.alrovio.mobile.android.truelifecommon.Util;

import com.alrovio.framework.springboard.WebEngine.api.LOG;

/** The common views' log; it follows the framework's LOG switch. */
public class ViewLog {

	public static void d(String tag, String msg) {
		LOG.d(tag, msg);
	}
}
