/*
 * Pairs one content id with a transaction id, both read as strings from JSON and left null when
 * absent.
 */
package com.alrovio.mobile.android.common.alrovio.mymusic.fw.ParserDataModel;

import com.alrovio.framework.springboard.Util.CoreJackson;

public class ResponseTransaction extends CoreJackson
{
	private String content_id;
	private String transaction_id;
	
	@Override
    public String toString(){
    	// Prints both ids, showing "null" for any that is missing.
    	return "content_id : " + content_id + ", transaction_id = " + transaction_id;
    }
	
	public String getContent_id() {
		return content_id;
	}
	public void setContent_id(String content_id) {
		this.content_id = content_id;
	}
	public String getTransaction_id() {
		return transaction_id;
	}
	public void setTransaction_id(String transaction_id) {
		this.transaction_id = transaction_id;
	}
	
	@Override
	public void handleUnknown(String key, Object value) {
		
	}
}
