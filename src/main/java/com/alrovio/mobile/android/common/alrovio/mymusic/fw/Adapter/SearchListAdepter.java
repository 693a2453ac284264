/*
 * Shows search results from a list of SearchContent that the caller passes in and the adapter
 * keeps by reference, so count, items and IDs follow that list. getView reuses rows through a
 * ViewHolder, alternates row colors and loads thumbnails through AQuery. Items whose title is
 * empty or already the msg_music_miss text are shown as missing. All other items get the thumbnail
 * and more listeners stored by the setters. The holder is tagged on the row and on its clickable
 * views so listeners can read the item's contentID and position.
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
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.ParserDataModel.SearchContent;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.R;

import java.util.ArrayList;
import java.util.List;

public class SearchListAdepter extends ArrayAdapter<SearchContent> {

	public class ViewHolder {
		public int contentID;
		public TextView textDesc;
		public int position;
		public TextView text;
		public ImageView imgThumb;
		public ProgressBar mProgressBar;
		public ImageView btnDelete, imgShowPopover;
		public ImageView imgDrag;
		public LinearLayout row;
	}

	private View.OnClickListener mOnClickThumb;
	private View.OnClickListener mOnClickMore;
	private List<SearchContent> items = new ArrayList<SearchContent>();
	private LayoutInflater mInflater;
	private Bitmap imgDefault;
	protected Context context;
	private AQuery aq;

	public SearchListAdepter(Context context, ArrayList<SearchContent> psearchList,
			AQuery aq, Bitmap imgDefault) {
		super(context, R.layout.item_music_list, psearchList);
		mInflater = LayoutInflater.from(context);
		// The adapter holds the caller's list itself, not a copy, so later changes to it appear
		// after a refresh.
		this.items = psearchList;
		this.context = context;
		this.aq = aq;
		this.imgDefault = imgDefault;
	}

	public int getCount() {
		return items.size();
	}

	public SearchContent getItem(int pos) {
		return items.get(pos);
	}

	public long getItemId(int position) {
		return items.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;

		final SearchContent item = items.get(position);

		// A new row gets its views looked up once; a recycled row gets its holder back from the
		// tag set at the end of this method.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_music_list, parent, false);
			holder = new ViewHolder();

			holder.text = (TextView) convertView.findViewById(R.id.txtTitle);
			holder.textDesc = (TextView) convertView.findViewById(R.id.txtDesc);
			holder.imgThumb = (ImageView) convertView.findViewById(R.id.image);
			holder.imgShowPopover = (ImageView) convertView
					.findViewById(R.id.imgShowPopoverItem);
			holder.mProgressBar = (ProgressBar) convertView.findViewById(R.id.loading);
			holder.btnDelete = (ImageView) convertView.findViewById(R.id.btnDelete);
			holder.imgDrag = (ImageView) convertView.findViewById(R.id.drag);
			holder.row = (LinearLayout) convertView.findViewById(R.id.item);

			// Delete and drag are hidden once at creation and never shown again, so recycled rows
			// keep them hidden.
			holder.btnDelete.setVisibility(View.GONE);
			holder.imgShowPopover.setVisibility(View.VISIBLE);
			holder.imgDrag.setVisibility(View.GONE);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.imgShowPopover.setTag(holder);
		holder.btnDelete.setTag(holder);
		holder.position = position;
		// Alternating backgrounds: position 0 gray, 1 dark, 2 gray, and so on.
		if (position % 2 == 0) {
			holder.row.setBackgroundResource(R.color.row_gray);
		} else {
			holder.row.setBackgroundResource(R.color.row_dark);
		}

		// Same AQuery load as the other lists: cached in memory and on disk, imgDefault shown
		// while loading, 1:1 aspect ratio.
		aq.id(holder.imgThumb)
				.image(item.getThumbnail(context.getResources().getInteger(
						R.integer.thum_music)), true, true, 0, 0, imgDefault, 0, 1f);

		// The second test catches items this branch has already rewritten, so a missing item stays
		// missing on later binds.
		if (item.getTitle().equals("")
				|| item.getTitle().equals(
						context.getString(R.string.msg_music_miss))) { // miss;
			// The miss text is written into the item itself, so the list's data changes, not only
			// the row.
			item.setTitle(context.getString(R.string.msg_music_miss));
			holder.imgShowPopover.setVisibility(View.GONE);
			try {
				holder.imgThumb.setOnClickListener(null);
			} catch (Exception ex) {

			}
			try {
				holder.imgShowPopover.setOnClickListener(null);
			} catch (Exception ex) {

			}
		} else {
			// A recycled row may have been hidden by the miss branch above.
			holder.imgShowPopover.setVisibility(View.VISIBLE);
			try {
				holder.imgThumb.setOnClickListener(mOnClickThumb);
			} catch (Exception ex) {

			}
			try {
				holder.imgShowPopover.setOnClickListener(mOnClickMore);
			} catch (Exception ex) {

			}
		}
		holder.text.setText(item.getTitle());
		holder.textDesc.setText(item.getArtistName());
		// The holder carries the item's ID for the click listeners.
		holder.contentID = item.getId();

		// The thumbnail's tag lets its click listener read this holder.
		holder.imgThumb.setTag(holder);

		convertView.setTag(holder);

		return convertView;
	}

	/**
	 * Setters only store the listener; getView attaches it while binding, so rows already on
	 * screen keep the previous one until they are bound again.
	 */
	public void setOnClickThumbListener(View.OnClickListener mOnClickThumb) {
		this.mOnClickThumb = mOnClickThumb;

	}

	public void setOnClickMoreListener(View.OnClickListener mOnClickMore) {
		this.mOnClickMore = mOnClickMore;
	}
}
