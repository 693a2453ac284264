package com.alrovio.mobile.android.util.http;

import org.apache.http.client.methods.HttpRequestBase;

import java.io.IOException;
import java.net.ConnectException;
import java.util.Map;

public class BetterHttpRequest {
	private final HttpRequestBase request;

	BetterHttpRequest(HttpRequestBase request) {
		this.request = request;
	}

	/** Sends the request with the default headers; the whole reply is read before returning. */
	public BetterHttpResponse send() throws ConnectException, IOException {
		for (Map.Entry<String, String> h : BetterHttp.defaultHeaders().entrySet())
			if (!request.containsHeader(h.getKey()))
				request.setHeader(h.getKey(), h.getValue());
		request.setParams(BetterHttp.params());
		return new BetterHttpResponse(BetterHttp.client().execute(request));
	}
}
