package com.alrovio.mobile.android.common.alrovio.mymusic.fw.Entry.MusicPlaylist;

/**
 * The playlist list reply: a status code, a message and the playlists under "contents".
 */
public class MusicPlaylist {
    private int mystuff_status_code;
    private String msg;
    private MusicPlaylistContents contents;

    public int getMystuff_status_code() {
        return mystuff_status_code;
    }

    public String getMsg() {
        return msg;
    }

    public MusicPlaylistContents getContents() {
        return contents;
    }
}
