/*
 * Passes playback broadcasts to one registered listener. Every intent first goes whole to
 * getDataReceive, then its "CMD" string extra picks one typed callback, with the title,
 * description and other extras unpacked from the intent. The listener is set through
 * setOnMusicDataReceiveListener, and each call replaces the previous one.
 */
package com.alrovio.mobile.android.media.MusicHelper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class MusicPlayerReceiver extends BroadcastReceiver {

	public MusicPlayerReceiver() {
	}

	private OnMusicDataReceive onMusicDataReceiveListener;

	@Override
	public void onReceive(Context context, Intent intent) {
		try{onMusicDataReceiveListener.getDataReceive(intent);}catch(Exception  e){}

		// CMD is matched ignoring case, so "cmd_state_changed" also matches; an unknown command
		// reaches only getDataReceive.
		String CMD = intent.getExtras().getString("CMD");

		if (CMD.equalsIgnoreCase("CMD_UPDATE_POSITION")) {
			// Any exception here, including one thrown by the listener, is swallowed, so position
			// updates fail silently.
			try{onMusicDataReceiveListener
					.onMusicUpdatePosition(intent.getExtras().getString("Title"), intent
							.getExtras().getString("Description"), intent
							.getExtras().getInt("Position"), intent.getExtras()
							.getInt("Duration"));}catch(Exception  e){}

		} else if (CMD.equalsIgnoreCase("CMD_STATE_CHANGED")) {
			Bundle bundle = intent.getExtras();

			if (bundle != null) {
				// The callback fires only when the "MusicState" key is present; Title and
				// Description may still be absent and arrive as null.
				if (bundle.containsKey("MusicState")) {
					onMusicDataReceiveListener.onMusicStateChanged(bundle
							.getString("Title"), bundle
							.getString("Description"), bundle
							.getString("MusicState"));
				}
			}
		}else if (CMD.equalsIgnoreCase("CMD_STREAMING_ERROR")) {
			Bundle bundle = intent.getExtras();

			if (bundle != null) {
				if (bundle.containsKey("message")) {
					onMusicDataReceiveListener.onStreamingError(bundle.getString("message"));
				}
			}
		}
	}

	public void setOnMusicDataReceiveListener(
			OnMusicDataReceive onMusicDataReceiveListener) {
		this.onMusicDataReceiveListener = onMusicDataReceiveListener;
	}

	public interface OnMusicDataReceive {
		public void onMusicUpdatePosition(String title, String description,
				int currentPosition, int duration);

		public void onMusicStateChanged(String title, String description,
				String MusicState);
		public void onStreamingError(String message);
		public void getDataReceive(Intent intent);

	}

}
