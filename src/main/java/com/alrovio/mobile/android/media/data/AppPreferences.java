/*
 * Stores a running text log in a private SharedPreferences file named after the app package plus
 * ".demo_streaming". Before opening the file, construction relaxes StrictMode on the calling
 * thread so that disk and network access is allowed there.
 */
package com.alrovio.mobile.android.media.data;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.StrictMode;

public class AppPreferences {
	String TAG = "APPPreferences";
	private SharedPreferences appSharedPrefs;
	private SharedPreferences.Editor prefsEditor;
	private StrictMode.ThreadPolicy oldThreadPolicy;
	private String KEY_LAST_LOG = "key_last_log";

	/**
	 * The relaxed policy stays on the constructing thread after the constructor returns, until
	 * resetThreadPolicy is called.
	 */
	public AppPreferences(Context context) {

		// allow disk and network access from main UI thread
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
			setPermissiveThreadPolicy();

		this.appSharedPrefs = context.getSharedPreferences(
				context.getPackageName() + ".demo_streaming",
				Context.MODE_PRIVATE);
		this.prefsEditor = appSharedPrefs.edit();
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	protected void setPermissiveThreadPolicy() {
		// The previous policy is kept so resetThreadPolicy can restore it; resetting does nothing
		// if no policy was saved.
		oldThreadPolicy = StrictMode.getThreadPolicy();
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder(
				oldThreadPolicy).permitNetwork().permitDiskReads()
				.permitDiskWrites().build());
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	protected void resetThreadPolicy() {
		if (oldThreadPolicy != null)
			StrictMode.setThreadPolicy(oldThreadPolicy);
	}

	public String getLastLog() {
		String res = "";
		try {
			// Returns "" when nothing is stored, and also when a non-string value under this key
			// throws ClassCastException.
			res = appSharedPrefs.getString(KEY_LAST_LOG, "");
		} catch (ClassCastException e) {
			e.printStackTrace();
		}
		return res;
	}

	public void setLastLog(String log) {
		prefsEditor.putString(KEY_LAST_LOG, log);
		// commit writes to disk synchronously before returning.
		prefsEditor.commit();
	}

	public void appendLog(String log) {
		String cur = getLastLog();
		// Entries are joined by four newlines: appending "b" to "a" stores "a\n\n\n\nb", and
		// appending to an empty log stores "\n\n\n\nb".
		prefsEditor.putString(KEY_LAST_LOG, cur + "\n\n\n\n" + log);
		prefsEditor.commit();
	}
}
