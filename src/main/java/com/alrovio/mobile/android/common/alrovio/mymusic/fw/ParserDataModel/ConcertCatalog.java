package com.alrovio.mobile.android.common.alrovio.mymusic.fw.ParserDataModel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

/** The concert shelf: its concerts (read with Jackson). */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ConcertCatalog {
    private int total;
    private ArrayList<ConcertContent> content = new ArrayList<ConcertContent>();

    public int getTotal() {
        return total;
    }

    public ArrayList<ConcertContent> getContent() {
        return content;
    }
}
