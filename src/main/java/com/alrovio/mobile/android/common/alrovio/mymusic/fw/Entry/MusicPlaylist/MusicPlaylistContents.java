/*
 * Holds a list of PlaylistEntry records; it starts empty, getItem returns the live list itself,
 * and setItem swaps in a different list by reference.
 */
package com.alrovio.mobile.android.common.alrovio.mymusic.fw.Entry.MusicPlaylist;

import com.alrovio.mobile.android.common.alrovio.mymusic.fw.ParserDataModel.PlaylistEntry;

import java.util.ArrayList;

public class MusicPlaylistContents {
    private ArrayList<PlaylistEntry> item = new ArrayList();

    public MusicPlaylistContents() {
    }

    public ArrayList<PlaylistEntry> getItem() {
        return this.item;
    }

    public void setItem(ArrayList<PlaylistEntry> item) {
        this.item = item;
    }
}
