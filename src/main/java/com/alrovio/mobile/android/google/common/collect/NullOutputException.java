package com.alrovio.mobile.android.google.common.collect;

/**
 * Thrown when a computation returns null where a value is required.
 */
public class NullOutputException extends NullPointerException {
	private static final long serialVersionUID = 0;

	/** Creates a {@link NullOutputException} with the given detail message. */
	public NullOutputException(String message) {
		super(message);
	}
}
