/*
 * Binds the user's MusicItem list to rows that switch between two modes. Normal mode shows a
 * popover button; edit mode shows a delete button and an optional drag handle. Callers register
 * thumbnail, delete and more listeners and flip the mode flags, and getView reads all of them on
 * every bind, so changes appear only after the list redraws. Tracks with no name get the
 * placeholder name, and tracks with no name or no streaming content ID lose their click listeners.
 * Each row's ViewHolder sits in the tags of its thumbnail, popover and delete views, so the
 * listeners can find the row.
 */
package com.alrovio.mobile.android.common.alrovio.mymusic.fw.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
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

public class MyMusicListAdepter extends ArrayAdapter<MusicItem> {
    private List<MusicItem> items = new ArrayList<MusicItem>();
    /**
     * Together with isDragable, this picks the row controls. Both take effect only when getView
     * runs again, for example after notifyDataSetChanged.
     */
    private boolean isEditMode;
    private boolean isDragable = false;
    protected Context context;
    private LayoutInflater mInflater;

    private View.OnClickListener mOnClickThumb;
    private View.OnClickListener mOnClickDelete;
    private View.OnClickListener mOnClickMore;

    private AQuery aq;
    private Bitmap imgDefault;


    public MyMusicListAdepter(Context context, ArrayList<MusicItem> items, Bitmap imgDefault) {
        super(context, R.layout.item_music_list, items);

        mInflater = LayoutInflater.from(context);
        this.items = items;
        this.context = context;
        aq = new AQuery(context);
        this.imgDefault = imgDefault;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public MusicItem getItem(int pos) {
        return items.get(pos);
    }

    @Override
    public long getItemId(int position) {
        // Content IDs must parse as decimal longs; anything else makes Long.valueOf throw
        // NumberFormatException.
        return Long.valueOf(items.get(position).getContentID());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MusicItem item = null;
        try {
            item = items.get(position);
        } catch (IndexOutOfBoundsException ex) {
            notifyDataSetChanged();
            item = items.get(position);
        }

            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_music_list, parent, false);
                ViewHolder holder = new ViewHolder();
                holder.text = (TextView) convertView.findViewById(R.id.txtTitle);
                holder.textDesc = (TextView) convertView.findViewById(R.id.txtDesc);
                holder.imgThumb = (ImageView) convertView.findViewById(R.id.image);
                holder.imgShowPopover = (ImageView) convertView.findViewById(R.id.imgShowPopoverItem);
                holder.mProgressBar = (ProgressBar) convertView.findViewById(R.id.loading);
                holder.btnDelete = (ImageView) convertView.findViewById(R.id.btnDelete);
                holder.imgDrag = (ImageView) convertView.findViewById(R.id.drag);
                holder.row = (LinearLayout) convertView.findViewById(R.id.item);
                convertView.setTag(holder);
            }

            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.imgShowPopover.setTag(holder);
            holder.btnDelete.setTag(holder);
            holder.position = position;
            // Visibility is reset on every bind because holders are reused. Edit mode with
            // dragable shows delete and drag, edit mode alone shows only delete, and normal mode
            // shows only the popover.
            if (isEditMode) {
                holder.btnDelete.setVisibility(View.VISIBLE);
                holder.imgShowPopover.setVisibility(View.GONE);
                if (isDragable) {
                    holder.imgDrag.setVisibility(View.VISIBLE);
                } else {
                    holder.imgDrag.setVisibility(View.GONE);
                }
            } else {
                holder.btnDelete.setVisibility(View.GONE);
                holder.imgShowPopover.setVisibility(View.VISIBLE);
                holder.imgDrag.setVisibility(View.GONE);
            }

            // Stripes start the other way round from AlbumAdepter: position 0 gets row_gray and 1
            // gets row_dark.
            if (position % 2 == 0) {
                holder.row.setBackgroundResource(R.color.row_gray);
            } else {
                holder.row.setBackgroundResource(R.color.row_dark);
            }

            aq.id(holder.imgThumb).image(item.getThumbnail(context.getResources().getInteger(R.integer.thum_music)), true, true, 0, 0, imgDefault, 0, 1.0f);
            // A blank name is replaced in the item itself by the msg_music_miss text, so later
            // binds match the second test. This runs after the mode reset above, so the popover
            // stays hidden for such rows even in normal mode.
            if (item.getName().equals("") || (item.getName().equals(context.getString(R.string.msg_music_miss)))) {
                item.setName(context.getString(R.string.msg_music_miss));
                holder.imgShowPopover.setVisibility(View.GONE);
            }
            holder.text.setText(item.getName());

            holder.textDesc.setText(item.getArtistName());

            holder.contentID = item.getContentID();
            holder.imgThumb.setTag(holder);

            try {
                // The delete listener is attached whatever the track's state; the button is only
                // visible in edit mode.
                holder.btnDelete.setOnClickListener(mOnClickDelete);
            } catch (Exception e) {
            }
            // Rows without a name, or with an empty streaming content ID, get no popover or
            // thumbnail listener. The listeners are cleared explicitly because the holder may
            // carry them from an earlier item. For example, a named track with an empty streaming
            // ID still shows the popover in normal mode, but clicking it does nothing.
            if (item.getName().equals("") || (item.getName().equals(context.getString(R.string.msg_music_miss))) || item.getStreamingConentId().equals("")) {
                try {
                    holder.imgShowPopover.setOnClickListener(null);
                } catch (Exception ex) {
                }
                try {
                    holder.imgThumb.setOnClickListener(null);
                } catch (Exception ex) {
                }
            } else {
                try {
                    holder.imgShowPopover.setOnClickListener(mOnClickMore);
                } catch (Exception e) {
                }


                try {
                    holder.imgThumb.setOnClickListener(mOnClickThumb);
                } catch (Exception ex) {
                }
            }


            convertView.setTag(holder);


        return convertView;
    }

    public void setOnClickThumbListener(View.OnClickListener onClickThumb) {
        mOnClickThumb = onClickThumb;
    }

    public void setOnClickDeleteListener(View.OnClickListener onClickDelete) {
        mOnClickDelete = onClickDelete;
    }

    public void setOnClickMoreListener(View.OnClickListener onClickMore) {
        mOnClickMore = onClickMore;
    }

    public void setEditMode(boolean delMode) {
        this.isEditMode = delMode;
    }

    public void setIsDragable(boolean isDragable) {
        this.isDragable = isDragable;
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
