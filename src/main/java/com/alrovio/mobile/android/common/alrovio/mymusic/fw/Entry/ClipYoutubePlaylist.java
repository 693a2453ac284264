package com.alrovio.mobile.android.common.alrovio.mymusic.fw.Entry;

import java.util.ArrayList;

/** Reply of the Top and New clip lists (Gson shape). */
public class ClipYoutubePlaylist {
    private String status;
    private Post post;

    public String getStatus() { return status; }

    public Post getPost() { return post; }

    public static class Post {
        private ArrayList<ClipYoutube> youtube;

        public ArrayList<ClipYoutube> getYoutube() { return youtube; }
    }
}
