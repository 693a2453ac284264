package com.alrovio.mobile.android.media.MusicHelper;

import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.media.RemoteControlClient;

/** The lock screen's remote control, on the platform's RemoteControlClient. */
public class RemoteControlClientCompat {
	private final RemoteControlClient mClient;

	public RemoteControlClientCompat(PendingIntent pendingIntent) {
		mClient = new RemoteControlClient(pendingIntent);
	}

	public RemoteControlClient getActualRemoteControlClient() {
		return mClient;
	}

	public void setPlaybackState(int state) {
		mClient.setPlaybackState(state);
	}

	public void setTransportControlFlags(int transportControlFlags) {
		mClient.setTransportControlFlags(transportControlFlags);
	}

	public MetadataEditorCompat editMetadata(boolean startEmpty) {
		return new MetadataEditorCompat(mClient.editMetadata(startEmpty));
	}

	public static class MetadataEditorCompat {
		public static final int METADATA_KEY_ARTWORK = RemoteControlClient.MetadataEditor.BITMAP_KEY_ARTWORK;
		private final RemoteControlClient.MetadataEditor mEditor;

		MetadataEditorCompat(RemoteControlClient.MetadataEditor editor) {
			mEditor = editor;
		}

		public MetadataEditorCompat putString(int key, String value) {
			mEditor.putString(key, value);
			return this;
		}

		public MetadataEditorCompat putLong(int key, long value) {
			mEditor.putLong(key, value);
			return this;
		}

		public MetadataEditorCompat putBitmap(int key, Bitmap bitmap) {
			mEditor.putBitmap(key, bitmap);
			return this;
		}

		public void apply() {
			mEditor.apply();
		}
	}
}
