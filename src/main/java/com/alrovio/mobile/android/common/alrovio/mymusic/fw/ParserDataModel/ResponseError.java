/*
 * Carries an error message text from a response. It starts as an empty string, so it stays
 * non-null unless null is set explicitly.
 */
package com.alrovio.mobile.android.common.alrovio.mymusic.fw.ParserDataModel;

import com.alrovio.framework.springboard.Util.CoreJackson;

public class ResponseError extends CoreJackson 
{
	
	String msg_th = "";

	public String getMsg_th() {
		return msg_th;
	}

	public void setMsg_th(String msg_th) {
		this.msg_th = msg_th;
	}
	
	@Override
	public String toString() {
		return null;
	}

	@Override
	public void handleUnknown(String key, Object value) {
		
	}

}
