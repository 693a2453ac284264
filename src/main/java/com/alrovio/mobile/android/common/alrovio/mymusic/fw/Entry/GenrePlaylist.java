package com.alrovio.mobile.android.common.alrovio.mymusic.fw.Entry;

import java.util.ArrayList;

/** Reply of the clips of one genre (Gson shape). */
public class GenrePlaylist {
    private String status;
    private ArrayList<ClipYoutube> posts;

    public String getStatus() { return status; }

    public ArrayList<ClipYoutube> getPosts() { return posts; }
}
