package com.alrovio.mobile.android.common.alrovio.mymusic.fw.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.alrovio.mobile.android.common.alrovio.mymusic.fw.ParserDataModel.ConcertContent;

import java.util.ArrayList;

/** Rows of a concert's events, one title each. */
public class ConcertEventsAdepter extends ArrayAdapter<ConcertContent> {

    public ConcertEventsAdepter(Context context, ArrayList<ConcertContent> items) {
        super(context, android.R.layout.simple_list_item_1, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        ((TextView) view.findViewById(android.R.id.text1)).setText(getItem(position).getTitle());
        return view;
    }
}
