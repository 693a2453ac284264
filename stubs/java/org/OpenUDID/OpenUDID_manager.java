/*
 * Stand-in for the OpenUDID library's OpenUDID_manager, which no registry here serves.
 * isInitialized() tells whether a device id is ready; getOpenUDID() gives it. The id is made once
 * per process.
 */
package org.OpenUDID;

import java.util.UUID;

public class OpenUDID_manager {

	private static String udid;

	public static synchronized boolean isInitialized() {
		if (udid == null) {
			udid = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
		}
		return true;
	}

	public static synchronized String getOpenUDID() {
		isInitialized();
		return udid;
	}
}
