package com.alrovio.mobile.android.common.alrovio.mymusic.fw.ParserDataModel;

import com.alrovio.framework.springboard.Util.CoreJackson;

import java.util.ArrayList;
import java.util.List;

/**
 * A my-stuff reply: "response" ("success" or an error word), "msg" for the user, and the
 * transactions of the items it touched under "contents".
 */
public class Response extends CoreJackson
{
	private String response;
	private String msg;
	private ResponseContents contents;

	public String getResponse() {
		return response;
	}

	public void setResponse(String response) {
		this.response = response;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public ResponseContents getContents() {
		return contents;
	}

	public void setContents(ResponseContents contents) {
		this.contents = contents;
	}

	/** The transactions of the reply; empty when it carries none. */
	public List<ResponseTransaction> getTransaction() {
		if (contents == null || contents.getItem() == null) {
			return new ArrayList<ResponseTransaction>();
		}
		return contents.getItem();
	}

	@Override
	public String toString() {
		return "response : " + response + ", msg : " + msg;
	}

	@Override
	public void handleUnknown(String key, Object value) {

	}
}
