package com.alrovio.mobile.android.common.alrovio.mymusic.fw.ParserDataModel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

/** A concert (with its events as content) or one event (read with Jackson). */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ConcertContent {
    private String id;
    private String title;
    private String thumbnail;
    private String external_link;
    private ArrayList<ConcertContent> content = new ArrayList<ConcertContent>();

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getExternal_link() {
        return external_link;
    }

    public ArrayList<ConcertContent> getContent() {
        return content;
    }
}
