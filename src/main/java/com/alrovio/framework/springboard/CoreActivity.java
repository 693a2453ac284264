package com.alrovio.framework.springboard;

import android.app.Activity;
import android.os.Bundle;

/**
 * Base of the springboard's own screens: a TAG for logging and the action bar's Up button.
 */
public class CoreActivity extends Activity {
	protected String TAG = "mymusic";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getActionBar() != null)
			getActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(android.view.MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
