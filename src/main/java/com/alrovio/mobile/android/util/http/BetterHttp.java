package com.alrovio.mobile.android.util.http;

import android.content.Context;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import java.util.HashMap;

/**
 * One shared HTTP client (Apache HttpClient) with process-wide default headers, timeout and proxy.
 */
public class BetterHttp {
	private static final HashMap<String, String> defaultHeaders = new HashMap<String, String>();
	private static int connectionTimeout = 30000;
	private static HttpHost proxy;
	private static Context appContext;
	private static DefaultHttpClient client;

	public static void setContext(Context context) {
		appContext = context == null ? null : context.getApplicationContext();
	}

	public static void setDefaultHeader(String name, String value) {
		defaultHeaders.put(name, value);
	}

	public static void setConnectionTimeout(int timeout) {
		connectionTimeout = timeout;
	}

	/** Takes the system's current proxy, if any, for the requests that follow. */
	@SuppressWarnings("deprecation")
	public static void updateProxySettings() {
		String host = android.net.Proxy.getDefaultHost();
		proxy = host == null ? null : new HttpHost(host, android.net.Proxy.getDefaultPort());
	}

	public static BetterHttpRequest get(String url) {
		return new BetterHttpRequest(new HttpGet(url));
	}

	public static BetterHttpRequest post(String url, HttpEntity entity) {
		HttpPost post = new HttpPost(url);
		post.setEntity(entity);
		return new BetterHttpRequest(post);
	}

	static synchronized DefaultHttpClient client() {
		if (client == null) {
			SchemeRegistry schemes = new SchemeRegistry();
			schemes.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			schemes.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
			client = new DefaultHttpClient(new ThreadSafeClientConnManager(new BasicHttpParams(), schemes), null);
		}
		return client;
	}

	static HttpParams params() {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, connectionTimeout);
		HttpConnectionParams.setSoTimeout(params, connectionTimeout);
		params.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
		return params;
	}

	static HashMap<String, String> defaultHeaders() {
		return defaultHeaders;
	}
}
