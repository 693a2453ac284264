/*
 * Holds one shared Timer whose thread is a daemon, so it never keeps the JVM alive.
 */
package com.alrovio.mobile.android.google.common.collect;

import java.util.Timer;

public class ExpirationTimer {
	static Timer instance = new Timer(true);
}
