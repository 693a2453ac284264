package com.alrovio.mobile.android.common.alrovio.mymusic.fw.Entry;

/** One clip of a clip list or one clip genre (Gson shape). */
public class ClipYoutube {
    private String id;
    private String title;
    private String thumbnail;

    public String getId() { return id; }

    public String getTitle() { return title; }

    public String getThumbnail() { return thumbnail; }
}
