/*
 * Holds an in-memory list of music items, separate from the offline sync list, with new additions
 * at the front and one entry per content id. addTempMusicItems inserts and then dedupes. The
 * lookup, progress and removal methods all find items by exact content id match. Nothing here is
 * persisted; the list lives in the single instance returned by getInstance.
 */
package com.alrovio.mobile.android.common.alrovio.mymusic.fw.Helper;

import com.alrovio.framework.springboard.WebEngine.api.LOG;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.ParserDataModel.MusicItem;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class TempMusicItemsManagment {
    private static TempMusicItemsManagment instance = null;
    public ArrayList<MusicItem> TempMusicItemsTank;

    /**
     * Starts with an empty list; the holder creates the shared instance through this constructor.
     */
    public TempMusicItemsManagment() {
        if (null == instance) {

            if (null == TempMusicItemsTank) {
                TempMusicItemsTank = new ArrayList<MusicItem>();
            }

            TempMusicItemsTank.clear();
        }
    }

    public static TempMusicItemsManagment getInstance() {
        return TempMusicItemsManagmentHolder.instance;
    }

    /**
     * The deduped result replaces TempMusicItemsTank, whatever list is passed.
     */
    public void removeDuplicates(List<MusicItem> l) {
        // Items with the same content id compare equal, so only the first one inserted is kept,
        // in list order.
        Set<MusicItem> s = new TreeSet<MusicItem>(new Comparator<MusicItem>() {
            public int compare(MusicItem o1, MusicItem o2) {
                return o1.getContentID().compareTo(o2.getContentID());
            }
        });
        ArrayList<MusicItem> kept = new ArrayList<MusicItem>();
        for (MusicItem item : l) {
            if (s.add(item))
                kept.add(item);
        }
        TempMusicItemsTank.clear();
        TempMusicItemsTank.addAll(kept);
    }

    public int findIndexOfContentId(String content_id) {
        if (null != content_id) {
            for (int i = 0; i < TempMusicItemsTank.size(); i++) {
                if (TempMusicItemsTank.get(i).getContentID().equals(content_id)) {
                    return i;
                }
            }
            return -1;
        } else {
            return -1;
        }
    }

    /**
     * An empty list is left alone; a position outside the list throws IndexOutOfBoundsException.
     */
    public void removeMusic(int position) {
        if (TempMusicItemsTank.size() > 0) {
            TempMusicItemsTank.remove(position);
        }
    }

    /**
     * A null or unknown id leaves the list unchanged; any exception is logged, not thrown.
     */
    public void removeMusic(String content_id) {
        try {
            if (TempMusicItemsTank.size() > 0) {
                int position = findIndexOfContentId(content_id);

                if (position != -1) {
                    TempMusicItemsTank.remove(position);
                }
            }
        } catch (Exception e) {
            LOG.e("", "", e);
        }
    }

    /**
     * Returns the updated position, or -1 for a null or unknown id.
     */
    public int updateProgress(String content_id, int progress) {
        if (null != content_id) {
            for (int i = 0; i < TempMusicItemsTank.size(); i++) {
                if (TempMusicItemsTank.get(i).getContentID().equals(content_id)) {
                    TempMusicItemsTank.get(i).progress_download = progress;
                    return i;
                }
            }
            return -1;
        } else {
            return -1;
        }
    }

    public void addTempMusicItems(MusicItem musicItem) {
        musicItem.progress_download = 1;
        musicItem.setHasPermiss(true);

        // Inserting at the front makes the new item the one removeDuplicates keeps when its
        // content id was already present.
        TempMusicItemsTank.add(0, musicItem);
        removeDuplicates(TempMusicItemsTank);
    }

    /**
     * Returns null when the id is null or not in the list.
     */
    public MusicItem getData(String content_id) {
        int pos = findIndexOfContentId(content_id);
        if (pos < 0 || pos > TempMusicItemsTank.size() - 1) {
            return null;
        } else {
            return TempMusicItemsTank.get(pos);
        }
    }

    private static class TempMusicItemsManagmentHolder {
        private static TempMusicItemsManagment instance = new TempMusicItemsManagment();
    }
}
