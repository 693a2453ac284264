/*
 * String constants for playback states, the kind of value MusicPlayerReceiver forwards from its
 * "MusicState" extra.
 */
package com.alrovio.mobile.android.media.MusicHelper;

public class MusicState {
	public static final String Playing = "Playing";
	public static final String Retrieving = "Retrieving";
	public static final String Stopped = "Stopped";
	public static final String Preparing = "Preparing";
	public static final String Paused = "Paused";
	public static final String Ended = "Ended";
}
