/*
 * A ComputationException subtype that carries a cause and adds no fields or behaviour of its own.
 */
package com.alrovio.mobile.android.google.common.collect;

public class AsynchronousComputationException extends ComputationException {
	private static final long serialVersionUID = 0;

	public AsynchronousComputationException(Throwable cause) {
		super(cause);
	}
}
