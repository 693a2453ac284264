/*
 * Crash handler that logs the full stack trace of an uncaught exception, schedules HomeActivity to
 * be launched again by an alarm, and then ends the process with exit status 2. The previous
 * default handler is captured at construction time, so it is whichever handler was default when
 * this object was created.
 */
package com.alrovio.framework.springboard;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.alrovio.framework.springboard.WebEngine.api.LOG;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.HomeActivity;

import java.io.PrintWriter;
import java.io.StringWriter;

public class UncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

	private Thread.UncaughtExceptionHandler defaultUEH;
	private Context myContext;

	public UncaughtExceptionHandler(Context context) {
		myContext = context;
		defaultUEH = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable exception) {
		StringWriter stackTrace = new StringWriter();
		exception.printStackTrace(new PrintWriter(stackTrace));
		LOG.e("", "UncaughtExceptionHandler : "+stackTrace,exception);

		Intent intent = new Intent(myContext, HomeActivity.class);
		// CLEAR_TOP makes the relaunch reuse an existing HomeActivity in the task and drop
		// activities above it rather than stacking a new one.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// FLAG_ONE_SHOT lets this pending intent fire only once; with ELAPSED_REALTIME_WAKEUP
		// below, the alarm wakes the device so the relaunch still happens while it sleeps.
		PendingIntent pendingIntent = PendingIntent.getActivity(myContext, 192837, intent, PendingIntent.FLAG_ONE_SHOT);

		AlarmManager mgr = (AlarmManager) myContext.getSystemService(Context.ALARM_SERVICE);
		// The time is on the elapsed-realtime clock: 15 s from now.
		mgr.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 15000, pendingIntent);
		System.exit(2);

		defaultUEH.uncaughtException(thread, exception);
	}

}
