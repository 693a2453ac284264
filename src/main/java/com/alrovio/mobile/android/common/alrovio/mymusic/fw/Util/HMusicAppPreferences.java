/*
 * Keeps app settings and counters in a private SharedPreferences file named after the package,
 * through one lazily built shared instance. Each getter returns a default when its key is absent
 * or holds another type. Each setter commits at once through a single editor kept for the
 * instance's lifetime. The shuffle and repeat setters take no argument and flip the stored value.
 */
package com.alrovio.mobile.android.common.alrovio.mymusic.fw.Util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alrovio.mobile.android.common.alrovio.mymusic.fw.AppController;

public class HMusicAppPreferences {

    private SharedPreferences appSharedPrefs;
    private SharedPreferences.Editor prefsEditor;

    private String isShowMenuKey = "isShow";
    private String currentMusicContentIdKey = "currentMusicContentIdKey";

    /**
     * Reads AppController.getInstance(), so the application must be running before the first
     * getInstance call.
     */
    public HMusicAppPreferences() {
        this.appSharedPrefs = AppController.getInstance()
                .getApplicationContext()
                .getSharedPreferences(AppController
                                .getInstance()
                                .getApplicationContext()
                                .getPackageName(),
                        Context.MODE_PRIVATE);
        // One editor is reused by every setter; commit writes synchronously and returns only after
        // the write.
        this.prefsEditor = appSharedPrefs.edit();
    }

    public static HMusicAppPreferences getInstance() {
        // The holder class is initialised on first access, so the instance is built once and
        // lazily, with JVM class initialisation guarding concurrent first calls.
        return HMusicAppPreferencesHolder.instance;
    }

    /*
     * to save / get user profile
     * */

    public String getUserProfile() {
        String data = "";
        try {
            data = appSharedPrefs.getString("userProfile", "");
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return data;
    }

    public void setUserProfile(String _data) {
        prefsEditor.putString("userProfile", _data);
        prefsEditor.commit();
    }


    /*
    * to save status shuffle/normal of mediaplayer
    * */

    public boolean isMediaPlayerShuffle() {

        boolean isShuffle = false;
        try {
            isShuffle = appSharedPrefs.getBoolean("isMediaPlayerShuffle", false);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return isShuffle;
    }

    public void setIsMediaPlayerShuffle() {
        // Writes the negation of the current value; with nothing stored the read gives false, so
        // the first call turns shuffle on.
        prefsEditor.putBoolean("isMediaPlayerShuffle", !isMediaPlayerShuffle());
        prefsEditor.commit();
    }



    /*
    * to save status repeat of mediaplayer
    * */

    public boolean isMediaPlayerRepeat() {

        boolean isRepeat = true;
        try {
            isRepeat = appSharedPrefs.getBoolean("isMediaPlayerRepeat", true);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return isRepeat;
    }

    public void setIsMediaPlayerRepeat() {
        // Repeat defaults to true, so the first call stores false and turns repeat off.
        prefsEditor.putBoolean("isMediaPlayerRepeat",  !isMediaPlayerRepeat());
        prefsEditor.commit();
    }

    /*
     * to save media currentMusic
     * */

    public String getCurrentMusicContentId() {

        // Returns "0" when no id has been stored, and this class has no setter for this key.
        String contentId = "0";
        try {
            contentId = appSharedPrefs.getString(currentMusicContentIdKey, "0");
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return contentId;
    }
    /*
 * to keep whether the menu is shown
 * */

    public boolean isShowMenu() {

        boolean mIsShowMenu = false;
        try {
            mIsShowMenu = appSharedPrefs.getBoolean(isShowMenuKey, false);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return mIsShowMenu;

    }

    public void setShowMenu(boolean _isShow) {
        prefsEditor.putBoolean(isShowMenuKey, _isShow);
        prefsEditor.commit();
    }


    /*
     * to count RX
     * */

    public long getRx(){
        long data = 0;

        try {
            data = appSharedPrefs.getLong("RX", 0);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return data;
    }

    public void setRx(long _data){
        // The stored value replaces the previous count rather than adding to it, so any summing is
        // up to the caller.
        prefsEditor.putLong("RX", _data);
        prefsEditor.commit();
    }


    /*
     * to count TX
     * */

    public long getTx(){
        long data = 0;

        try {
            data = appSharedPrefs.getLong("TX", 0);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return data;
    }

    public void setTx(long _data){
        prefsEditor.putLong("TX", _data);
        prefsEditor.commit();
    }

    // Holder
    private static class HMusicAppPreferencesHolder {
        private static HMusicAppPreferences instance = new HMusicAppPreferences();
    }
}
