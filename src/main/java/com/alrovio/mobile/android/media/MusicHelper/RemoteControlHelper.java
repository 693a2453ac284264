package com.alrovio.mobile.android.media.MusicHelper;

import android.media.AudioManager;

/** Registers a RemoteControlClientCompat's platform client with the AudioManager. */
public class RemoteControlHelper {
	public static void registerRemoteControlClient(AudioManager audioManager, RemoteControlClientCompat client) {
		audioManager.registerRemoteControlClient(client.getActualRemoteControlClient());
	}
}
