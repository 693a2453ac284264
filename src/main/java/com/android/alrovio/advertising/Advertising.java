/*
 * Decides from the SIM operator name whether to fetch an ad and, once a link arrives, shows it in
 * a dialog holding a WebView at 80% of the screen with a close button. checkAdvertising stores the
 * activity in a static field and passes a handler to CheckAdvertising, whose worker thread posts
 * one message back. The handler opens the popup for code 200 with a URL. The static context and
 * dialog are shared by the popup, the handler and the close listener, so checkAdvertising must run
 * before any popup, and the button only ever closes the latest dialog.
 */
package com.android.alrovio.advertising;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.android.alrovio.advertising.util.TrueAppUtility;

import java.util.Locale;

public class Advertising {
	/**
	 * Set by checkAdvertising and read when building the popup; it holds the last activity passed
	 * in.
	 */
	static Activity context;
	/**
	 * The most recently created dialog; the close listener dismisses whatever this refers to when
	 * tapped.
	 */
	static Dialog dialog;
	
	public static void checkAdvertising(Activity contextApp,String appname) {
		context = contextApp;  
		String  provider = TrueAppUtility.getSimOperator(context);
		// String.valueOf turns a null into the text null, so a null name and an empty name both
		// become the placeholder.
		if(String.valueOf(provider).equals("") || String.valueOf(provider).equalsIgnoreCase("null")) {
			provider = "unknow";
		} 
		// Ads are fetched only when the lower-cased name lacks the fixed substring; the
		// placeholder lacks it, so an unknown operator still gets ads.
		if(!provider.toLowerCase(Locale.US).contains("true")) {
			CheckAdvertising.checkAdvertising(context, threadHandlerAdvertising,appname);
		}
	}

	/**
	 * A no-argument Handler binds to the looper of the thread that initializes this class; the
	 * popup builds views, so that must be the main thread.
	 */
	private static Handler threadHandlerAdvertising = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Only code 200 is acted on; a 400 from the worker passes to the base handler and
			// nothing is shown.
			case 200:
				if (msg.obj != null) {
					String url = (String) msg.obj;
					PopUpWebSheet(url);
				} else {
					// A 200 without a URL is re-sent as 400, which this switch then ignores;
					// Message.obtain copies it because the original is recycled after handling.
					msg.what = 400;
					threadHandlerAdvertising.sendMessage(Message.obtain(msg));
				}
				break;
			} 
			super.handleMessage(msg);
		}
	};
	
	public static void PopUpWebSheet(String url) {

		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(metrics);

		// Integer percentages, so on a 1080 by 1920 screen the sheet is 864 by 1536 pixels.
		int width = (metrics.widthPixels * 80) / 100;
		int height = (metrics.heightPixels * 80) / 100;

		RelativeLayout content = new RelativeLayout(context);
		content.setLayoutParams(new FrameLayout.LayoutParams(width, height));
		content.setGravity(Gravity.CENTER);
		WebView body = new WebView(context);

		body.setLayoutParams(new FrameLayout.LayoutParams(width, height)); 
		body.getSettings().setJavaScriptEnabled(true);
		body.getSettings().setPluginState(WebSettings.PluginState.ON);
		body.getSettings().setGeolocationEnabled(true);
		body.getSettings().setDomStorageEnabled(true);
		body.getSettings().setDatabaseEnabled(true);
		body.getSettings().setAllowFileAccess(false);
		body.getSettings().setDefaultTextEncodingName("UTF-8");
		body.getSettings().setDomStorageEnabled(true);
		body.getSettings().setLoadWithOverviewMode(true);
		body.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		body.setVerticalScrollBarEnabled(true);
		body.setVerticalScrollbarOverlay(true);
		body.setBackgroundColor(Color.TRANSPARENT);

		// Every link loads inside this WebView instead of opening another app; returning true
		// tells WebView the load was handled here.
		body.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url); // inside WebView
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
		});

		body.loadUrl(url);
		content.addView(body);

		// Close button
		ImageButton closeButton = new ImageButton(context);
		closeButton.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		closeButton.setBackgroundResource(android.R.drawable.ic_menu_close_clear_cancel);
		closeButton.setOnClickListener(close_listener);
		content.addView(closeButton);
		dialog.setContentView(content);

		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Back closes the dialog; returning false still lets the key go on to default
				// handling.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dialog.dismiss();
				}
				return false;
			}
		});
		dialog.show();
	}
	
	private static View.OnClickListener close_listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dialog.dismiss();
		}
	};
}
