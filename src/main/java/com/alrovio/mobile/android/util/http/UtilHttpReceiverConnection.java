/*
 * Polls a URL on a background thread, waiting 1000 ms after each request, and hands each response
 * body or error message to a ResponsePushNotification callback. The static DEFAULT_SERVICE_LOOP is
 * checked after each pass, so at least one request is always sent, and clearing the flag ends
 * every poller after its current cycle.
 */
package com.alrovio.mobile.android.util.http;

import android.util.Log;

import com.alrovio.mobile.android.callback.ResponsePushNotification;

import java.net.ConnectException;

public class UtilHttpReceiverConnection {
	public static boolean DEFAULT_SERVICE_LOOP = true;
	public static void get(final String url, final int timeout, final String content_type, final ResponsePushNotification callback, final boolean log){
		new Thread(new Runnable() {
			@Override
			public void run() {
				do{
					try {
						if(log) Log.v("ReceiverConnection", url);
						// Header and timeout are set through BetterHttp's static methods before
						// every request.
						if(content_type != null) BetterHttp.setDefaultHeader("Content-Type", content_type);
						BetterHttp.setConnectionTimeout(timeout);
						BetterHttpRequest request = BetterHttp.get(url);
						BetterHttpResponse response = request.send();
						String response_result = response.getResponseBodyAsString();
						// callback is called without a null check, so it must be non-null.
						callback.pushcallback(response_result);
					}catch(ConnectException con_e){
						con_e.printStackTrace();
						callback.pusherrorcallback(con_e.getMessage());
					}catch(Exception ex){
						ex.printStackTrace();
						callback.pusherrorcallback(ex.getMessage());
					}
					try { Thread.sleep(1000); } catch(Exception ex){ ex.printStackTrace(); }
				}while(DEFAULT_SERVICE_LOOP);
			}
		}).start();
	}
}
