package com.alrovio.mobile.android.common.alrovio.mymusic.fw.Helper;

/**
 * App-wide data: the language the user chose (Language sets it when toggled).
 */
public class HMusicDataHelper {
	private static HMusicDataHelper instance;
	private boolean isTH;

	public static synchronized HMusicDataHelper getInstance() {
		if (instance == null)
			instance = new HMusicDataHelper();
		return instance;
	}

	public void setIsTH(boolean isTH) {
		this.isTH = isTH;
	}
}
