/*
 * Pairs two Video_data values, one under cache and one under play; each stays null until its
 * setter is called, and nothing else happens here.
 */
package com.alrovio.mobile.android.common.alrovio.mymusic.fw.Entry;

public class YoutubeContentVideo {
    private Video_data cache;
    private Video_data play;

    public YoutubeContentVideo() {
    }

    public Video_data getCache() {
        return this.cache;
    }

    public void setCache(Video_data cache) {
        this.cache = cache;
    }

    public Video_data getPlay() {
        return this.play;
    }

    public void setPlay(Video_data play) {
        this.play = play;
    }
}
