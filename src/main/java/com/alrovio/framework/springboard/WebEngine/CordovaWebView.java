package com.alrovio.framework.springboard.WebEngine;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The web engine's WebView: pages and their links open inside it, with JavaScript on for the
 * DroidScript bridge. A page that needs the user first leaves its URL as the pending callback,
 * which the hosting screen loads when it comes back (after skipCountCallback resumes).
 */
public class CordovaWebView extends WebView {
	private String urlCallback = "";
	private int skipCountCallback = 0;

	public CordovaWebView(Context context) {
		this(context, null);
	}

	public CordovaWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getSettings().setJavaScriptEnabled(true);
		setWebViewClient(new WebViewClient());
	}

	public String getUrlCallback() {
		return urlCallback;
	}

	public void setUrlCallback(String url) {
		urlCallback = url;
	}

	public int getSkipCountCallback() {
		return skipCountCallback;
	}
}
