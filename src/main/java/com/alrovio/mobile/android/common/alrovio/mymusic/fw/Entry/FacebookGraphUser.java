package com.alrovio.mobile.android.common.alrovio.mymusic.fw.Entry;

/** The social graph's reply for a page or user (Gson shape). */
public class FacebookGraphUser {
    private String id;

    public String getId() { return id; }
}
