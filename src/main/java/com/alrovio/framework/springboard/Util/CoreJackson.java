/*
 * Base for Jackson-bound models: subclasses receive unmapped JSON properties through handleUnknown
 * and must define toString.
 */
package com.alrovio.framework.springboard.Util;

import com.fasterxml.jackson.annotation.JsonAnySetter;

public abstract class CoreJackson {
	@JsonAnySetter
	public abstract void handleUnknown(String key, Object value);

	@Override
	public abstract String toString();

}
