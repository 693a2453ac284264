/*
 * Checked exception for a type mismatch, carrying only a message.
 */
package com.alrovio.framework.springboard.WebEngine.file;

public class TypeMismatchException extends Exception {

	public TypeMismatchException(String message) {
		super(message);
	}

}
