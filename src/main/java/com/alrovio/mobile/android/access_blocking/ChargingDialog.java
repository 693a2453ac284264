package com.alrovio.mobile.android.access_blocking;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alrovio.mobile.android.access_blocking.util.AccessBlocking;

import java.net.MalformedURLException;

class ChargingDialog extends FrameLayout {

	private WebView _webView;
	private Activity mContext;

	ChargingDialog(Context context) {
		super(context);
	}

	ChargingDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	ChargingDialog(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	ChargingDialog(Activity context) {
		super(context);

		mContext = context;

		// Create the contents of the popup
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setBackgroundColor(Color.WHITE);
		content.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));

		_webView = new WebView(context);
		LayoutParams myParams = new LayoutParams(280, 400);
		_webView.setLayoutParams(myParams);
		_webView.setWebViewClient(new WebViewClientImpl());
		_webView.setVerticalScrollBarEnabled(false);
		WebSettings webSettings = _webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("UTF-8");
		_webView.requestFocus();

		content.addView(_webView);

		addView(content);
		_webView.setVisibility(View.INVISIBLE);
	}

	private void postDismissCleanup() {
		mContext.finish();
	}

	private void dismiss() {
		postDismissCleanup();
	}

	public String getTitle() {
		return null;
	}

	public void setTitle(String title) {
	}

	private final class WebViewClientImpl extends WebViewClient {

		private Dialog dialog = null;

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			if (url.equals("http://app/?cancel")) {
				AccessBlocking.charging.mActivity.finish();
				mContext.finish();
				System.exit(0);
			} else if (url.contains("http://app/?success")) {
				mContext.startActivity(AccessBlocking.charging.nextIntent);
				mContext.finish();

				AccessBlocking.charging.mActivity.finish();
			} else if (url.contains("tel://")) {

				_webView.setEnabled(false);
				String xpin = url.substring(6, url.length());

				Intent intent = new Intent(Intent.ACTION_CALL);
				intent.setData(Uri.parse("tel:" + xpin));
				mContext.startActivity(intent);
				
				AccessBlocking.charging.state = "tel";
			} else {

				_webView.loadUrl(url);

			}

			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			_webView.setVisibility(View.VISIBLE);
		}
	}

	public void show() {
		load();
	}

	void load() {

	}

	void loadURL(final String url) throws MalformedURLException {

		_webView.loadUrl(url);

	}
}
