/*
 * Lists the player queue's MusicItems as rows with a thumbnail, title and artist. The row whose
 * content ID equals CurrentQueueId of the QueueManagement singleton is highlighted. While no list
 * is given, getItem returns null and getCount returns 0. An item's ID is simply its position.
 */
package com.alrovio.mobile.android.common.alrovio.mymusic.fw.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.alrovio.framework.springboard.WebEngine.api.LOG;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Helper.QueueManagement;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.ParserDataModel.MusicItem;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.R;

import java.util.ArrayList;

public class PlayerItemListAdapter extends BaseAdapter {

    private final Context mContext;
    private AQuery aq;

    private ArrayList<MusicItem> items;
    private Bitmap imgDefault;

    public PlayerItemListAdapter(Context pContext, ArrayList<MusicItem> pItemList, Bitmap bgDefault) {

        mContext      = pContext;
        items = pItemList;

        aq = new AQuery(pContext);
        imgDefault = bgDefault;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public MusicItem getItem(int position) {

        // When a list is present, an out-of-range position still throws from ArrayList.get.
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row IDs are positions, so an ID does not stay with its item when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MusicItem item = items.get(position);
        ViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item, parent, false);

            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.imageView);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.sub_title = (TextView) convertView.findViewById(R.id.subtitle);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.title.setText(item.getName());
        holder.sub_title.setText(item.getArtistName());

          // AQuery loads the thumbnail with memory and file caching, showing imgDefault until it
          // arrives.
          aq.id(holder.image).image(item.getThumbnail(mContext.getResources().getInteger(R.integer.thum_music)), true, true, 0, 0, this.imgDefault, 0, 1.0f);

        // These checks only write to the log, tagged "Exception", naming the part of the lookup
        // below that is null. Execution continues either way.
        if (item == null){
            LOG.e("Exception", "item == null");
        }
        if (item.getContentID() == null){
            LOG.e("Exception", "item.getContentID()");
        }
        if (QueueManagement.getInstance() == null){
            LOG.e("Exception", "QueueManagement.getInstance()");
        }
        if (QueueManagement.getInstance().CurrentQueueId == null){
            LOG.e("Exception", "QueueManagement.getInstance().CurrentQueueId");
        }
            // Both branches set the background because the row may be recycled. Without the else,
            // a row that once held the current track would stay highlighted.
            if (item != null && item.getContentID().equals(QueueManagement.getInstance().CurrentQueueId)) {

                convertView.setBackgroundResource(R.drawable.playlist_item_bg_gradient_selected);

            } else {
                convertView.setBackgroundResource(R.drawable.playlist_item_bg_gradient);
            }

            return convertView;
        }

        class ViewHolder {

            public ImageView image;
            public TextView title;
            public TextView sub_title;
            public String contentID;
        }
    }
