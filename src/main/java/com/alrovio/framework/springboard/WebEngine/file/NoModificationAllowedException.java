/*
 * Checked exception for a modification that is not allowed, with a message.
 */
package com.alrovio.framework.springboard.WebEngine.file;

public class NoModificationAllowedException extends Exception {

	public NoModificationAllowedException(String message) {
		super(message);
	}

}
