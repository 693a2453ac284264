/*
 * Persists one video clip as a Sugar ORM record, with each field stored as part of the row. It
 * also stores a sort position and a creation timestamp alongside the clip's id, title, thumbnail
 * and play URL.
 */
package com.alrovio.mobile.android.common.alrovio.mymusic.fw.SugarRecordEntry;

import com.orm.SugarRecord;

import java.util.Date;

public class ClipMovies extends SugarRecord {

    String vdoId;
    String urlPlay;
    String title;
    String thumbnail;
    long lastupdate;
    long play_order=0;

    /**
     * Sugar ORM needs a no-argument constructor to build instances when it loads rows.
     */
    public ClipMovies(){
    }

    /**
     * Sets lastupdate to the current time in epoch milliseconds; urlPlay is not set here and stays
     * null until setUrl_play is called.
     */
    public ClipMovies(String vdo_id, String title, String thumbnail,long play_order) {
        this.vdoId = vdo_id;
        this.title = title;
        this.thumbnail = thumbnail;
        this.lastupdate= new Date().getTime();
        this.play_order = play_order;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The accessor names use underscores, but the stored field is urlPlay.
     */
    public String getUrl_play() {
        return urlPlay;
    }

    public void setUrl_play(String url_play) {
        this.urlPlay = url_play;
    }

    public long getLastupdate() {
        return lastupdate;
    }

    public void setLastupdate(long lastupdate) {
        this.lastupdate = lastupdate;
    }

    public String getVdo_id() {
        return vdoId;
    }

    public void setVdo_id(String vdo_id) {
        this.vdoId = vdo_id;
    }

    public long getPlay_order() {
        return play_order;
    }

    public void setPlay_order(long play_order) {
        this.play_order = play_order;
    }
}
