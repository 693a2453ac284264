/*
 * Shows a list of Albums as rows with a cover, a title and one artist name shared by all rows.
 * Covers are loaded through AQuery, with a default bitmap supplied by the caller. Each row's
 * ViewHolder is stored as the tag of both the row and its more button, so the listener set by
 * setOnClickMoreListener can find the row's position.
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
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.ParserDataModel.Albums;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.R;

import java.util.ArrayList;
import java.util.List;

public class AlbumRelatedAdepter extends BaseAdapter {
    private List<Albums> items = new ArrayList<>();
    /**
     * Shown as the description of every row. Set it before the list draws, since getView reads it
     * on each bind.
     */
    private String artistName = "";
    private LayoutInflater mInflater;
    private View.OnClickListener mOnClickMore;
    private AQuery aq;
    private Bitmap imgDefault;
    private Context context;

    public AlbumRelatedAdepter(Context context, ArrayList<Albums> items, Bitmap imgDefault) {
        mInflater = LayoutInflater.from(context);
        this.items = items;
        aq = new AQuery(context);
        this.imgDefault = imgDefault;
        this.context = context;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int pos) {
        return items.get(pos);
    }

    @Override
    public long getItemId(int position) {
        // Album IDs must parse as decimal longs; anything else makes Long.valueOf throw
        // NumberFormatException.
        return Long.valueOf(items.get(position).getId());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Albums item = items.get(position);
        ViewHolder holder;
        if(convertView == null) {
            convertView = mInflater.inflate(R.layout.item_album_related_list, parent, false);
            holder = new ViewHolder();
            holder.image = (ImageView)convertView.findViewById(R.id.image);
            holder.txtTitle = (TextView)convertView.findViewById(R.id.txtTitle);
            holder.txtDesc = (TextView)convertView.findViewById(R.id.txtDesc);
            holder.more = (ImageView)convertView.findViewById(R.id.imgShowPopoverItem);
        } else {
            // A recycled row already carries its holder, in the tag set at the end of its previous
            // bind.
            holder = (ViewHolder)convertView.getTag();
        }

        holder.position = position;
        holder.txtTitle.setText(item.getTitle());
        holder.txtDesc.setText(artistName);
        // The two true flags turn on AQuery's memory and file caches. imgDefault is shown until
        // the download finishes, and the 1.0f ratio keeps the image square. The size passed to
        // getThumbnail comes from the thum_music integer resource.
        aq.id(holder.image)
                .image(item.getThumbnail(context.getResources().getInteger(R.integer.thum_music)), true, true, 0, 0, imgDefault, 0, 1.0f);

        try {
            holder.more.setOnClickListener(mOnClickMore);
        } catch(Exception e) {

        }

        holder.more.setTag(holder);
        convertView.setTag(holder);
        return convertView;
    }

    public void setOnClickMoreListener(View.OnClickListener onClickMore) {
        mOnClickMore = onClickMore;
    }

    public class ViewHolder {
        public int position;
        public ImageView image;
        public TextView txtTitle;
        public TextView txtDesc;
        public ImageView more;
    }
}
