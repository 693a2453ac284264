/*
 * Holds a mutable list of MusicPlaylistItemNew items; the list starts empty, the getter returns
 * the live list and the setter replaces it.
 */
package com.alrovio.mobile.android.common.alrovio.mymusic.fw.Entry.MusicPlaylist;

import java.util.ArrayList;

public class MusicPlaylistContent {
    private ArrayList<MusicPlaylistItemNew> item = new ArrayList();

    public MusicPlaylistContent() {
    }

    public ArrayList<MusicPlaylistItemNew> getItem() {
        return this.item;
    }

    public void setItem(ArrayList<MusicPlaylistItemNew> item) {
        this.item = item;
    }
}
