/*
 * Checked exception for an encoding failure, carrying only a message.
 */
package com.alrovio.framework.springboard.WebEngine.file;

public class EncodingException extends Exception {

	public EncodingException(String message) {
		super(message);
	}

}
