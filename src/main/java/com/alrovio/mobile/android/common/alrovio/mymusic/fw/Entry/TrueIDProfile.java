package com.alrovio.mobile.android.common.alrovio.mymusic.fw.Entry;

/** The signed-in user's profile as the profile service gives it (read with Gson). */
public class TrueIDProfile {

    private String uid;
    private String email;
    private String login_account;
    private String display_name;
    private String image;

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public String getLogin_account() {
        return login_account;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public String getImage() {
        return image;
    }
}
