package com.alrovio.mobile.android.util.http;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.util.EntityUtils;

import java.io.IOException;

public class BetterHttpResponse {
	private final String body;

	BetterHttpResponse(CloseableHttpResponse response) throws IOException {
		try {
			body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
		} finally {
			response.close();
		}
	}

	public String getResponseBodyAsString() {
		return body;
	}
}
