package com.alrovio.mobile.android.common.alrovio.mymusic.fw.ParserDataModel;

import com.alrovio.framework.springboard.Util.CoreJackson;

/**
 * One playlist of the user: read by Jackson (PlaylistItem) and by Gson (MusicPlaylist).
 */
public class PlaylistEntry extends CoreJackson {

	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}

	@Override
	public void handleUnknown(String key, Object value) {
	}
}
