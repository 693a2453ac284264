/*
 * Shows a list of music items with their offline download state, reusing row views through a
 * ViewHolder that is stored as each row's tag. For each row, getView decides which controls to
 * show from three inputs: edit mode, whether the downloaded file exists on disk, and the item's
 * progress_download value. The click listeners come in through the setters and are attached on
 * every bind. Each clickable view carries the holder as its tag, so a listener can read the row's
 * position and contentID from the clicked view. The setters change no rows themselves, so the list
 * must be redrawn before a change shows.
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
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Util.DownloadHelper.FilePathHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SyncOfflineAdepter extends ArrayAdapter<MusicItem> {
    protected Context context;
    private LayoutInflater mInflater;
    /**
     * The constructor replaces this empty list with the same list it hands to ArrayAdapter.
     */
    private List<MusicItem> items = new ArrayList<MusicItem>();
    private AQuery aq;
    private View.OnClickListener mOnClickThumb;
    private View.OnClickListener mOnClickDelete;
    private View.OnClickListener mOnClickMore;
    private View.OnClickListener mOnClickCancel;
    private FilePathHelper filePathHelper;
    private Bitmap imgDefault;
    private boolean isEditMode;
    private boolean isDragable = false;

    public SyncOfflineAdepter(Context context,
                                ArrayList<MusicItem> arrayList, AQuery aq,String sso_id,Bitmap imgDefault) {
        super(context, R.layout.item_music_list_with_progress, arrayList);
        mInflater = LayoutInflater.from(context);
        this.items = arrayList;
        this.context = context;
        this.aq = aq;
        // Builds download file paths for the given sso_id, so the existence check in getView looks
        // in that account's location.
        filePathHelper = new FilePathHelper(context,sso_id);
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
        // The content ID is parsed as a number, so an item whose ID is not numeric makes this
        // throw NumberFormatException.
        return Long.valueOf(items.get(position).getContentID());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MusicItem item = items.get(position);
        ViewHolder holder;
        // A fresh row looks up its child views once and caches them in a new holder; txtDate is
        // hidden here and nothing in this adapter shows it again.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_music_list_with_progress,
                    parent, false);
            holder = new ViewHolder();
            holder.text = (TextView) convertView.findViewById(R.id.txtTitle);
            holder.textDesc = (TextView) convertView.findViewById(R.id.txtDesc);
            holder.imgThumb = (ImageView) convertView.findViewById(R.id.image);
            holder.imgShowPopover = (ImageView) convertView.findViewById(R.id.imgShowPopoverItem);
            holder.progressBarDownload = (ProgressBar) convertView.findViewById(R.id.progressBarDownload);
            holder.btnDelete = (ImageView) convertView.findViewById(R.id.btnDelete);
            holder.imgDrag = (ImageView) convertView.findViewById(R.id.drag);
            holder.row = (LinearLayout) convertView.findViewById(R.id.item);
            holder.btnCancel = (ImageView) convertView.findViewById(R.id.btnCancel);
            holder.txtDate =  (TextView) convertView.findViewById(R.id.txtDate);
            holder.txtDate.setVisibility(View.GONE);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Tags and position are reset on every bind, because a recycled row would otherwise still
        // point at the position it showed before.
        holder.imgShowPopover.setTag(holder);
        holder.btnDelete.setTag(holder);
        holder.position = position;

            // In edit mode the delete button replaces the popover, and the drag handle appears
            // only when dragging is also enabled; the progress and missing-name checks below can
            // still change these views.
            if(isEditMode){
                holder.btnDelete.setVisibility(View.VISIBLE);
                holder.imgShowPopover.setVisibility(View.GONE);
                if(isDragable){
                    holder.imgDrag.setVisibility(View.VISIBLE);
                }else{
                    holder.imgDrag.setVisibility(View.GONE);
                }
            }else {
                holder.btnDelete.setVisibility(View.GONE);
                holder.imgDrag.setVisibility(View.GONE);

                //check file exist
                File file = new File(filePathHelper.getFilePathDownload(item.getContentID(), item.getName(),true));
                // The popover is offered only when no downloaded file exists and progress_download
                // is -1, meaning no download is running; a file on disk or a value such as 40
                // leaves it INVISIBLE, which keeps its space in the row.
                if(!file.exists() && item.progress_download == -1){
                    holder.imgShowPopover.setVisibility(View.VISIBLE);
                }else{
                    holder.imgShowPopover.setVisibility(View.INVISIBLE);
                }

            }



        //alternate row background
        if(position % 2==0){
            holder.row.setBackgroundResource(R.color.row_gray);
        }else{
            holder.row.setBackgroundResource(R.color.row_dark);
        }


        //check progress
        if(item.progress_download < 100 && item.progress_download != -1) {
            holder.progressBarDownload.setVisibility(View.VISIBLE);
            holder.progressBarDownload.setProgress(item.progress_download);

            //check show Cancel
            holder.btnCancel.setVisibility(View.VISIBLE);
            holder.imgShowPopover.setVisibility(View.GONE);
        }else{
            holder.progressBarDownload.setVisibility(View.INVISIBLE);
            //hide cancel
            holder.btnCancel.setVisibility(View.GONE);
            holder.btnCancel.setOnClickListener(null);
        }

        //image
        aq.id(holder.imgThumb).image(item.getThumbnail(context.getResources().getInteger(R.integer.thum_music)), true, true, 0, 0, imgDefault, 0, 1.0f);

        // An empty name is replaced in the model itself with the missing-track text, and the
        // popover is hidden. Matching that text as well keeps later binds of the same item treated
        // the same way.
        if (item.getName().equals("")
                ||item.getName().equals(context.getString(R.string.msg_music_miss)) ) {
           item.setName(context.getString(R.string.msg_music_miss));
            holder.imgShowPopover.setVisibility(View.GONE);

        }
        holder.text.setText(item.getName());
        holder.textDesc.setText(item.getArtistName());

        holder.contentID = item.getContentID();
        holder.btnCancel.setTag(holder);
        holder.imgThumb.setTag(holder);


        // set listener btn
        try {
            holder.btnDelete.setOnClickListener(mOnClickDelete);
        } catch (Exception e) {
        }
        // btn cancel
        try {
            holder.btnCancel.setOnClickListener(mOnClickCancel);
        } catch (Exception e) {
        }
        // Missing tracks and items with no streaming content ID get no popover or thumbnail
        // listener. The listeners are cleared explicitly because a recycled row may still hold
        // ones set for an earlier item.
        if (item.getName().equals("") ||item.getName().equals(context.getString(R.string.msg_music_miss)) || item.getStreamingConentId().equals("")) {

            try {
                holder.imgShowPopover.setOnClickListener(null);
            } catch (Exception e) {
            }
            try {
                holder.imgThumb.setOnClickListener(null);
            } catch (Exception e) {
            }
        }else{
            try {
                holder.imgShowPopover.setOnClickListener(mOnClickMore);
            } catch (Exception e) {
            }
            try {
                holder.imgThumb.setOnClickListener(mOnClickThumb);
            } catch (Exception e) {
            }
        }



        // Storing the holder here is what lets the convertView branch above read it back with
        // getTag.
        convertView.setTag(holder);
        return convertView;
    }



    public void setOnClickThumbListener(View.OnClickListener click) {
        this.mOnClickThumb = click;
    }

    public void setOnClickDeleteListener(View.OnClickListener click) {
        this.mOnClickDelete = click;
    }

    public void setOnClickMoreListener(View.OnClickListener click) {
        this.mOnClickMore = click;
    }

    public void setOnClickCancelListener(View.OnClickListener click) {
        this.mOnClickCancel = click;
    }

    /**
     * Only the flag changes; rows pick it up the next time getView runs.
     */
    public void setEditMode(boolean delMode) {
        isEditMode = delMode;
    }

    public void setIsDragable(boolean isDragable) {
        this.isDragable = isDragable;
    }


    /**
     * Per-row cache of child views, plus the position and contentID of the item the row showed at
     * its most recent bind.
     */
    public class ViewHolder {
        public int position;
        public TextView text, textDesc,txtDate;
        public ImageView imgThumb, imgShowPopover, btnDelete, imgDrag,btnCancel;
        public ProgressBar progressBarDownload;
        public String contentID;
        public LinearLayout row;


    }


}
