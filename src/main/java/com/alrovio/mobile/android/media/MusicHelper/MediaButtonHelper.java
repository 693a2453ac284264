package com.alrovio.mobile.android.media.MusicHelper;

import android.content.ComponentName;
import android.media.AudioManager;

/** Registers the media button receiver with the platform's AudioManager. */
public class MediaButtonHelper {
	public static void registerMediaButtonEventReceiverCompat(AudioManager audioManager, ComponentName receiver) {
		audioManager.registerMediaButtonEventReceiver(receiver);
	}
}
