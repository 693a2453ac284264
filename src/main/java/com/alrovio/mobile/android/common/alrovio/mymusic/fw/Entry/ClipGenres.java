package com.alrovio.mobile.android.common.alrovio.mymusic.fw.Entry;

import java.util.ArrayList;

/** Reply of the clip genres (Gson shape). */
public class ClipGenres {
    private String status;
    private ArrayList<ClipYoutube> posts;

    public String getStatus() { return status; }

    public ArrayList<ClipYoutube> getPosts() { return posts; }
}
