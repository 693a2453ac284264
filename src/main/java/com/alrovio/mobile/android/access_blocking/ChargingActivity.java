package com.alrovio.mobile.android.access_blocking;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import com.alrovio.mobile.android.access_blocking.util.AccessBlocking;

public class ChargingActivity extends Activity {

	public static ChargingActivity ca;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Bundle extras = getIntent().getExtras();
		String url = extras.getString("url");
		ChargingPageDialog dialog = new ChargingPageDialog(this, url);
		
		this.setContentView(dialog);
		dialog.show();

		ca = this;
	}
	
	public void setPrevious(Activity activity) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;

		if (event != null) {

			if (keyCode == KeyEvent.KEYCODE_BACK) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
				ChargingActivity.this.finish();
				AccessBlocking.charging.mActivity.finish();
				System.exit(0);
				handled = true;
			}
		}

		return handled;
	}
}
