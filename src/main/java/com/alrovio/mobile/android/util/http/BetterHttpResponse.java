package com.alrovio.mobile.android.util.http;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

import java.io.IOException;

public class BetterHttpResponse {
	private final String body;

	BetterHttpResponse(HttpResponse response) throws IOException {
		body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
	}

	public String getResponseBodyAsString() {
		return body;
	}
}
