package com.alrovio.mobile.android.common.alrovio.mymusic.fw.Entry.MusicPlaylist;

/**
 * The reply to a playlist creation: a status code and the message shown to the user.
 */
public class CreateMusicPlaylist {
    private int mystuff_status_code;
    private String msg;

    public int getMystuff_status_code() {
        return mystuff_status_code;
    }

    public String getMsg() {
        return msg;
    }
}
