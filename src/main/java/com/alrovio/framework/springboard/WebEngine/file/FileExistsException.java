/*
 * Checked exception for a file that already exists, carrying a message.
 */
package com.alrovio.framework.springboard.WebEngine.file;

public class FileExistsException extends Exception {

	public FileExistsException(String msg) {
		super(msg);
	}

}
