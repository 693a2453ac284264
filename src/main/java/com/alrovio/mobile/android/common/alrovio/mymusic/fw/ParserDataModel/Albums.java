/*
 * Holds an album's id, title and image source as read from JSON, and turns the image into a square
 * resize request on the image service.
 */
package com.alrovio.mobile.android.common.alrovio.mymusic.fw.ParserDataModel;

import android.net.Uri;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.alrovio.framework.springboard.Util.CoreJackson;

public class Albums extends CoreJackson {
    private String id;
    private String title;
    private String thumbnail;

    @Override
    public String toString() {
        return null;
    }

    /**
     * Jackson hands every JSON key with no matching setter to this method, which drops it.
     */
    @Override
    @JsonAnySetter
    public void handleUnknown(String key, Object value) {

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Null and empty sources both fall back to the default music image. A real source is
     * percent-encoded with Uri.encode so its own ? and & cannot split the outer query. With
     * widthPx 200 the request asks for h=200&w=200.
     */
    public String getThumbnail( int  widthPx) {
        if(thumbnail != null && !thumbnail.equals("")) {
            return "http://img4.example/api/image/get?h=" + widthPx + "&w=" + widthPx + "&url=" + Uri.encode(thumbnail);
        }

        return "http://img4.example/api/image/get?h=" + widthPx + "&w=" + widthPx + "&url=http://music.example/assets/images/thumb_music.jpg";
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}
