/*
 * Checked exception for a rejected modification, carrying only a message.
 */
package com.alrovio.framework.springboard.WebEngine.file;

public class InvalidModificationException extends Exception {

	public InvalidModificationException(String message) {
		super(message);
	}

}
