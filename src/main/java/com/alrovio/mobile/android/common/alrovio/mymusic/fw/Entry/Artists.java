package com.alrovio.mobile.android.common.alrovio.mymusic.fw.Entry;

import java.util.ArrayList;

/** One page of the artists' posts (Gson shape). */
public class Artists {
    private String status;
    private int pages;
    private ArrayList<ArtistPosts> posts;

    public String getStatus() { return status; }

    public int getPages() { return pages; }

    public ArrayList<ArtistPosts> getPosts() { return posts; }
}
