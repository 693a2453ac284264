package com.alrovio.mobile.android.common.alrovio.mymusic.fw.ParserDataModel;

import com.alrovio.framework.springboard.Util.CoreJackson;

import java.io.Serializable;

/** A song's "meta_data": the ids of its media and of its album. */
public class MusicMetaData extends CoreJackson implements Serializable {

    private Item media;
    private Item album;

    public Item getMedia() {
        return media;
    }

    public void setMedia(Item media) {
        this.media = media;
    }

    public Item getAlbum() {
        return album;
    }

    public void setAlbum(Item album) {
        this.album = album;
    }

    @Override
    public String toString() {
        return "media : " + media + ", album : " + album;
    }

    @Override
    public void handleUnknown(String key, Object value) {

    }

    /** An id under meta_data. */
    public static class Item extends CoreJackson implements Serializable {

        private String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        @Override
        public String toString() {
            return id;
        }

        @Override
        public void handleUnknown(String key, Object value) {

        }
    }
}
