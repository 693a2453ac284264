package com.alrovio.mobile.android.common.alrovio.mymusic.fw.Entry;

/** Reply of one clip's video data (Gson shape). */
public class YoutubeContent {
    private String status;
    private Post post;

    public String getStatus() { return status; }

    public Post getPost() { return post; }

    public static class Post {
        private YoutubeContentVideo video;

        public YoutubeContentVideo getVideo() { return video; }
    }
}
