/*
 * Builds the intent action names that the receivers and the music service share by joining the
 * static packageName prefix to fixed suffixes. Because the prefix is a public static field, one
 * change affects every caller in the process. A lazily created singleton is also available through
 * getInstance.
 */
package com.alrovio.mobile.android.media.MusicHelper;

public class ServicesKey {

	/**
	 * Every action name is this prefix plus a suffix, built on each call, so changing it renames
	 * every action at once; for example "alrovio" gives "alrovio.musicplayer.PAUSE".
	 */
	public static String packageName = "alrovio";
	/**
	 * Unlike the player suffixes, this one gives a name such as "alrovio.service.info" with no
	 * "musicplayer" segment.
	 */
	private static String ACTION_MUSIC_SERVICE = ".service.info";
	private static String ACTION_PLAY = ".musicplayer.PLAY";
	private static String ACTION_RESUME = ".musicplayer.RESUME";
	private static String ACTION_PAUSE = ".musicplayer.PAUSE";
	private static String ACTION_STOP = ".musicplayer.STOP";
	private static String ACTION_SEEKTO = ".musicplayer.SEEKTO";
	private static String ACTION_NEXT = ".musicplayer.NEXT";
	private static String ACTION_PREVIOUS = ".musicplayer.PREVIOUS";

	/**
	 * The JVM creates the holder class, and so the instance, only on the first getInstance call,
	 * and class initialization makes sure this happens once.
	 */
	private static class ServicesKeyHolder {
		private static ServicesKey instance = new ServicesKey();
	}

	public static ServicesKey getInstance() {
		return ServicesKeyHolder.instance;
	}

	/**
	 * Each method reads packageName when it is called, so a name built before the prefix changes
	 * keeps the old prefix and no longer matches names built after the change.
	 */
	public static String ACTION_PLAY() {
		return packageName + ACTION_PLAY;
	}

	public static String ACTION_PAUSE() {
		return packageName + ACTION_PAUSE;
	}

	public static String ACTION_STOP() {
		return packageName + ACTION_STOP;
	}

	public static String ACTION_RESUME() {
		return packageName + ACTION_RESUME;
	}

	public static String ACTION_MUSIC_SERVICE() {
		return packageName + ACTION_MUSIC_SERVICE;
	}

	public static String ACTION_SEEKTO() {
		return packageName + ACTION_SEEKTO;
	}

	public static String ACTION_NEXT() {
		return packageName + ACTION_NEXT;
	}

	public static String ACTION_PREVIOUS() {
		return packageName + ACTION_PREVIOUS;
	}
}
