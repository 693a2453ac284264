package com.alrovio.mobile.android.common.alrovio.mymusic.fw.Entry;

/** One address of a clip's video (Gson shape). */
public class Video_data {
    private String url;

    public String getUrl() { return url; }
}
