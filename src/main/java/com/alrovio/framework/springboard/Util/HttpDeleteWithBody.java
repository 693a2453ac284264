package com.alrovio.framework.springboard.Util;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

import java.net.URI;

/** An HTTP DELETE that carries a body, as the my-stuff API takes it. */
public class HttpDeleteWithBody extends HttpEntityEnclosingRequestBase {

	public static final String METHOD_NAME = "DELETE";

	public HttpDeleteWithBody(String url) {
		super();
		setURI(URI.create(url));
	}

	@Override
	public String getMethod() {
		return METHOD_NAME;
	}
}
