package com.alrovio.mobile.android.media.MusicHelper;

/**
 * This is the public methods and properties provided to any class that wants to
 * be in control of an audio focus.
 */
public interface MusicFocusable {
	/**
	 * Signals that audio focus was gained
	 */
	public void onGainedAudioFocus();

	/**
	 * Signals that audio focus was lost
	 */
	public void onLostAudioFocus();

	/**
	 * Signals that audio focus was lost, but as its transient you can expect it
	 * to be regained shortly
	 * 
	 * @param canDuck
	 *            If true the audio focus was lost as we can attempt to 'duck'
	 *            (lower the volume of our playback)
	 */
	public void onLostAudioFocus(boolean canDuck);
}
