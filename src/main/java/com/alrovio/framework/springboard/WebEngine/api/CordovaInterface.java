package com.alrovio.framework.springboard.WebEngine.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.concurrent.ExecutorService;

/** What a screen hosting a CordovaWebView gives its plugins. */
public interface CordovaInterface {
	void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode);

	void setActivityResultCallback(CordovaPlugin plugin);

	Activity getActivity();

	Object onMessage(String id, Object data);

	Context getContext();

	ExecutorService getThreadPool();

	void cancelLoadUrl();
}
