package com.alrovio.mobile.android.common.alrovio.mymusic.fw.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.alrovio.mobile.android.common.alrovio.mymusic.fw.ParserDataModel.PlaylistEntry;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.R;

import java.util.ArrayList;

/**
 * The user's playlists, one name a row (item_list); setDrak(false) gives dark text for light
 * backgrounds.
 */
public class PlaylistAdepter extends ArrayAdapter<PlaylistEntry> {

    private boolean isDrak = true;

    public PlaylistAdepter(Context context, ArrayList<PlaylistEntry> items) {
        super(context, R.layout.item_list, items);
    }

    public void setDrak(boolean drak) {
        isDrak = drak;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_list, parent, false);
        }
        TextView txtTitle = (TextView) convertView.findViewById(R.id.txtTitle);
        txtTitle.setText(getItem(position).getName());
        txtTitle.setTextColor(isDrak ? Color.WHITE : Color.BLACK);
        return convertView;
    }
}
