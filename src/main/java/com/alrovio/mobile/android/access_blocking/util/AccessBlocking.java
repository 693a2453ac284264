package com.alrovio.mobile.android.access_blocking.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.alrovio.mobile.android.access_blocking.ChargingActivity;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import org.json.JSONObject;

/**
 * The access check: asks its server whether this app, version and device may enter. Entry goes on
 * to the next intent; when charging is needed it opens ChargingActivity with the charging page.
 * The server address is the string resource access_blocking_server.
 */
public class AccessBlocking {

	/** What ChargingActivity and its dialogs read and write while the charging page is up. */
	public static class charging {
		public static Activity mActivity;
		public static Intent nextIntent;
		public static String state;
	}

	private final Activity activity;
	private final Intent nextIntent;

	private AccessBlocking(Activity activity, Intent nextIntent) {
		this.activity = activity;
		this.nextIntent = nextIntent;
	}

	public static AccessBlocking getInstance(Activity activity, Intent nextIntent, Intent extra) {
		return new AccessBlocking(activity, nextIntent);
	}

	public void checking(String app, String version, String imei, String os) {
		int id = activity.getResources().getIdentifier("access_blocking_server", "string", activity.getPackageName());
		String url = Uri.parse(activity.getString(id) + "check").buildUpon().appendQueryParameter("app", app)
				.appendQueryParameter("version", version).appendQueryParameter("imei", String.valueOf(imei))
				.appendQueryParameter("os", os).build().toString();
		new AQuery(activity).ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				if (object == null) {
					return;
				}
				charging.mActivity = activity;
				charging.nextIntent = nextIntent;
				if ("pass".equals(object.optString("status"))) {
					activity.startActivity(nextIntent);
					activity.finish();
				} else {
					Intent intent = new Intent(activity, ChargingActivity.class);
					intent.putExtra("url", object.optString("url"));
					activity.startActivity(intent);
				}
			}
		});
	}
}
