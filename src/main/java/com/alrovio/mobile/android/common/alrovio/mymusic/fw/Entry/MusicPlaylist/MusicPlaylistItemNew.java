package com.alrovio.mobile.android.common.alrovio.mymusic.fw.Entry.MusicPlaylist;

/**
 * One item of a MusicPlaylistContent list.
 */
public class MusicPlaylistItemNew {
}
