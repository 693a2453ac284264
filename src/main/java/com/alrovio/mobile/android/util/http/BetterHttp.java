package com.alrovio.mobile.android.util.http;

import android.content.Context;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

import java.util.HashMap;

/**
 * One shared HTTP client (Apache HttpClient) with process-wide default headers, timeout and proxy.
 */
public class BetterHttp {
	private static final HashMap<String, String> defaultHeaders = new HashMap<String, String>();
	private static int connectionTimeout = 30000;
	private static HttpHost proxy;
	private static Context appContext;
	private static CloseableHttpClient client;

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

	static synchronized CloseableHttpClient client() {
		// Plain http only: the platform's own org.apache.http.conn.ssl classes shadow the ones
		// HttpClient's TLS factory needs, and the app's UtilHttpConnection services are all http.
		if (client == null)
			client = HttpClients.custom().setConnectionManager(new PoolingHttpClientConnectionManager(
					RegistryBuilder.<ConnectionSocketFactory>create()
							.register("http", PlainConnectionSocketFactory.getSocketFactory()).build())).build();
		return client;
	}

	static RequestConfig config() {
		return RequestConfig.custom().setConnectTimeout(connectionTimeout).setSocketTimeout(connectionTimeout)
				.setProxy(proxy).build();
	}

	static HashMap<String, String> defaultHeaders() {
		return defaultHeaders;
	}
}
