package com.alrovio.mobile.android.callback;

public interface ResponseCallback {

	void rendercallback(String result, String key);

	void errorcallback(String error);
}
