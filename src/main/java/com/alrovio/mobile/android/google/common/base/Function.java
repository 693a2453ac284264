/*
 * A generic one-method mapping from an input of type F to a result of type T.
 */
package com.alrovio.mobile.android.google.common.base;

public interface Function<F, T> {

	T apply(F from);

	@Override
	boolean equals(Object object);
}
