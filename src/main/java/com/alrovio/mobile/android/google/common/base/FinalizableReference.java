/*
 * A single callback, finalizeReferent, for a reference whose referent is being finalized.
 */
package com.alrovio.mobile.android.google.common.base;

public interface FinalizableReference {
	void finalizeReferent();
}
