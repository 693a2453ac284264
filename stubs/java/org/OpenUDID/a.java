/*
 * Stand-in for the OpenUDID library (obfuscated as org.OpenUDID.a), which no registry here serves.
 * b() tells whether a device id is ready; a() gives it. The id is made once per process.
 */
package org.OpenUDID;

import java.util.UUID;

public class a {

	private static String udid;

	public static synchronized boolean b() {
		if (udid == null) {
			udid = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
		}
		return true;
	}

	public static synchronized String a() {
		b();
		return udid;
	}
}
