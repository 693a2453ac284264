/*
 * Binds a list of MusicItem entries to album track rows, each showing a name, an artist, a
 * quick-play icon and a popover button. The caller supplies the list, and may later set a selected
 * content ID and a shared click listener. getView reads both when it binds a row, so a row changes
 * only when it is redrawn. Each row's ViewHolder is stored in the tags of the row, the thumbnail,
 * the popover and the delete views. A listener given any of those views can therefore read the
 * row's position and content ID from its tag.
 */
package com.alrovio.mobile.android.common.alrovio.mymusic.fw.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.ParserDataModel.MusicItem;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.R;

import java.util.ArrayList;
import java.util.List;

public class AlbumAdepter extends ArrayAdapter<MusicItem> {
    private List<MusicItem> items = new ArrayList<MusicItem>();
    protected Context context;
    private View.OnClickListener mOnClickMore;
    private LayoutInflater mInflater;
    private AQuery aq;
    /**
     * Content ID whose row shows the active quick-play icon. getView compares it with equals, so
     * it must match the item's ID exactly.
     */
    private String contentID = "";

    public AlbumAdepter(Context context, ArrayList<MusicItem> items, AQuery aq) {
        super(context, R.layout.item_music_list, items);
        mInflater = LayoutInflater.from(context);
        this.items = items;
        this.context = context;
        this.aq = aq;
    }

    /**
     * Only stores the ID. Rows already on screen keep their icon until getView runs for them
     * again, for example after notifyDataSetChanged.
     */
    public void setSelectedContentID(String contentID) {
        this.contentID = contentID;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public MusicItem getItem(int pos) {
        return items.get(pos);
    }

    @Override
    public long getItemId(int position) {
        // Falls back to 0 when the content ID is null or is not a decimal long, because any
        // exception from Long.valueOf is caught. For example, "123" gives 123 and "abc" gives 0.
        long id = 0;
        try {
            id = Long.valueOf(items.get(position).getContentID());
        } catch (Exception e) {
        }

        return id;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // With an empty list no row is built, and convertView is returned as it was passed in.
        if (items.size() != 0) {
            MusicItem item = items.get(position);

            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_album_list, parent, false);
                ViewHolder holder = new ViewHolder();

                holder.text = (TextView) convertView.findViewById(R.id.txtTitle);
                holder.textDesc = (TextView) convertView.findViewById(R.id.txtDesc);
                holder.imgThumb = (ImageView) convertView.findViewById(R.id.image);
                holder.imgShowPopover = (ImageView) convertView.findViewById(R.id.imgShowPopoverItem);
                holder.mProgressBar = (ProgressBar) convertView.findViewById(R.id.loading);
                holder.btnDelete = (ImageView) convertView.findViewById(R.id.btnDelete);
                holder.imgDrag = (ImageView) convertView.findViewById(R.id.drag);
                holder.row = (LinearLayout) convertView.findViewById(R.id.item);
                // These visibilities are set once, when the row is created. This adapter has no
                // edit mode, so a recycled row keeps them.
                holder.btnDelete.setVisibility(View.GONE);
                holder.imgShowPopover.setVisibility(View.VISIBLE);
                holder.imgDrag.setVisibility(View.GONE);

                convertView.setTag(holder);
            }

            ViewHolder holder = (ViewHolder) convertView.getTag();
            // Rows alternate in stripes: position 0 gets row_dark, 1 gets row_gray, and 2 gets
            // row_dark again.
            if (position % 2 == 0) {
                holder.row.setBackgroundResource(R.color.row_dark);
            } else {
                holder.row.setBackgroundResource(R.color.row_gray);
            }

            if(item.getContentID().equals(contentID)) {
                holder.imgThumb.setImageResource(R.drawable.wrapper_bt_small_quickplay_active);
            } else {
                holder.imgThumb.setImageResource(R.drawable.wrapper_bt_small_quickplay);
            }
            holder.text.setText(item.getName());
            holder.textDesc.setText(item.getArtistName());
            holder.contentID = item.getContentID();
            holder.imgThumb.setTag(holder);

            try {
                holder.imgShowPopover.setOnClickListener(mOnClickMore);
            } catch (Exception e) {
            }


            // The position is refreshed on every bind, because a recycled holder still carries the
            // index of the row it last showed.
            holder.position = position;
            holder.imgShowPopover.setTag(holder);
            holder.btnDelete.setTag(holder);
            convertView.setTag(holder);

        }

        return convertView;
    }





    public void setOnClickMoreListener(View.OnClickListener onClickMore) {
        mOnClickMore = onClickMore;
    }





    public class ViewHolder {
        public String contentID;
        public ImageView imgThumb;
        public ProgressBar mProgressBar;
        public int position;
        public TextView text;
        public TextView textDesc;
        public ImageView imgShowPopover;
        public ImageView btnDelete;
        public ImageView imgDrag;
        public LinearLayout row;
    }
}
