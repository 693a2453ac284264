package com.alrovio.mobile.android.common.alrovio.mymusic.fw.Helper;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.alrovio.framework.springboard.WebEngine.Util.LinkParaHelper;
import com.alrovio.framework.springboard.WebEngine.api.LOG;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.R;
import com.alrovio.mobile.android.media.VDOStreamingDisplay;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Starts a concert's live stream from its music channel reply (getApiConcertMedia). */
public class ConcertHelper {

	public static void loadStream(Context context, File data, AjaxStatus status) {
		if (context == null) {
			return;
		}
		try {
			JSONObject channel = new JSONObject(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8));
			JSONObject media = channel.getJSONObject("media");
			Intent intent = new Intent(context, VDOStreamingDisplay.class);
			intent.putExtra("type", "live");
			intent.putExtra("sso_id", LinkParaHelper.getInstance().getSSOID());
			intent.putExtra("content_id", media.getString("id"));
			intent.putExtra("product_id", channel.optString("id"));
			intent.putExtra("project_id", "6");
			intent.putExtra("scope", "platform");
			intent.putExtra("content_type", "live");
			intent.putExtra("lifestyle", "music");
			intent.putExtra("ref", context.getString(R.string.app_name_api));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			LOG.e("ConcertHelper", "loadStream", e);
			Toast.makeText(context, "Fail!!", Toast.LENGTH_SHORT).show();
		}
	}
}
