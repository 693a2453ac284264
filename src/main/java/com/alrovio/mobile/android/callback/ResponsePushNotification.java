package com.alrovio.mobile.android.callback;

public interface ResponsePushNotification {

	void pushcallback(String result);

	void pusherrorcallback(String error);
}
