package com.alrovio.mobile.android.access_blocking;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import java.net.MalformedURLException;

public class ChargingPageDialog extends ChargingDialog {

	private String kLoginURL = "";

	public ChargingPageDialog(Activity context, String url) {
		super(context);
		kLoginURL = url;
	}

	public ChargingPageDialog(Context context) {
		super(context);
	}

	public ChargingPageDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ChargingPageDialog(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private void loadLoginPage() {

		try {
			loadURL(kLoginURL);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void load() {
		loadLoginPage();
	}
}
