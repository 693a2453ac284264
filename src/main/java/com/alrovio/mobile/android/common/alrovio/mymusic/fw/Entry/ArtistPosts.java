package com.alrovio.mobile.android.common.alrovio.mymusic.fw.Entry;

/** One artist's post with its social links (Gson shape). */
public class ArtistPosts {
    private String title;
    private String facebook;
    private String twitter;
    private String instagram;
    private Picture picture;

    public String getTitle() { return title; }

    public String getFacebook() { return facebook; }

    public String getTwitter() { return twitter; }

    public String getInstagram() { return instagram; }

    public Picture getPicture() { return picture; }

    public static class Picture {
        private String thumbnail;

        public String getThumbnail() { return thumbnail; }
    }
}
