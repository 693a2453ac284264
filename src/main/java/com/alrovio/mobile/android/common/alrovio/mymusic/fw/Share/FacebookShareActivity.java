package com.alrovio.mobile.android.common.alrovio.mymusic.fw.Share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.alrovio.framework.springboard.Util.ActivityHelper;

/**
 * Shares a song's link (extras title, desc, thumb, content_id) to Facebook: through the app when it
 * is installed, else through the web share page. It shows nothing itself.
 */
public class FacebookShareActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String songURL = "http://songs.example/song/" + getIntent().getStringExtra("content_id");
		Intent intent;
		if (ActivityHelper.isPackageExists(this, "com.facebook.katana")) {
			intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, getIntent().getStringExtra("title"));
			intent.putExtra(Intent.EXTRA_TEXT, songURL);
			intent.setPackage("com.facebook.katana");
		} else {
			intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://www.facebook.com/sharer/sharer.php?u=" + Uri.encode(songURL)));
		}
		startActivity(intent);
		finish();
	}
}
