/*
 * An unchecked exception that only wraps a cause and takes no message of its own.
 */
package com.alrovio.mobile.android.google.common.collect;

public class ComputationException extends RuntimeException {
	private static final long serialVersionUID = 0;

	public ComputationException(Throwable cause) {
		super(cause);
	}
}
