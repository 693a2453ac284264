/*
 * Shows radio channels, each held as a string map whose keys include title, description, thumbnail
 * and media, the last being JSON text with a content_id. One adapter is shared through getInstance
 * and is rebuilt only when a different list object is passed. Each row shows a thumbnail and a
 * play icon, switched to pause for the channel whose title equals ch_name, so callers set the name
 * with setCh_Name and then refresh the list. The holder tagged on the row and on its buttons gives
 * click listeners the channel's contentID and position.
 */
package com.alrovio.mobile.android.common.alrovio.mymusic.fw.Adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.alrovio.framework.springboard.WebEngine.api.LOG;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RadioAdepter extends ArrayAdapter<HashMap<String, String>> {

	public class ViewHolder {
		public String contentID;
		public TextView textDesc;
		public int position;
		public TextView text;
		public ImageView imgThumb, imgThumb2;
		public ProgressBar mProgressBar;
		public ImageView btnDelete, imgShowPopover, image_play_pause;
		public ImageView imgDrag;
		public LinearLayout row;
	}

	int pos = 0;
	private View.OnClickListener mOnClickMore;
	private List<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
	private LayoutInflater mInflater;
	/**
	 * Title of the channel to mark as playing; getView compares it with each item's title.
	 */
	String ch_name = "";
	protected Context context;
	private AQuery aq;
	/**
	 * Process-wide single instance; later getInstance calls with the same list return it
	 * unchanged, and a new list (a new screen) gets a new adapter for its context.
	 */
	public static RadioAdepter _instance;
	private String contentID = "";

	public static RadioAdepter getInstance(Context context,
			List<HashMap<String, String>> radioList, AQuery aq) {
		// The list is compared by reference: passing a new list with the same entries still builds
		// a new adapter, while passing the same list again keeps the old adapter and the context
		// it was made with.
		if (_instance == null || _instance.items != radioList) {
			_instance = new RadioAdepter(context, radioList, aq);
		}
		return _instance;
	}

	public String getCh_Name() {
		return ch_name;
	}

	public void setCh_Name(String ch_name) {
		this.ch_name = ch_name;
	}

	public void setSelectedContentID(String contentID) {
		this.contentID = contentID;
	}

	public RadioAdepter(Context context,
			List<HashMap<String, String>> radioList, AQuery aq) {
		super(context, R.layout.item_music_list2, radioList);
		mInflater = LayoutInflater.from(context);
		this.items = radioList;
		this.context = context;
		this.aq = aq;
	}

	public int getCount() {
		// A null list counts as empty.
		return items == null ? 0 : items.size();
	}

	public HashMap<String, String> getItem(int pos) {
		return items.get(pos);
	}

	/**
	 * The ID is the numeric content_id inside the item's media JSON, so media {"content_id":"123"}
	 * gives 123. Any exception, such as from a missing media entry, malformed JSON or a
	 * non-numeric value, leaves it at 0.
	 */
	public long getItemId(int position) {
		long id = 0;

		try {
			HashMap<String, String> item = items.get(position);
			JSONObject media = new JSONObject(
					item.get("media"));
			id = Long.valueOf(media
					.getString("content_id"));
		} catch (Exception ex) {

		}

		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// With an empty list the method returns convertView as given, which may be null.
		if (items.size() != 0) {
			final ViewHolder holder;

			final HashMap<String, String> item = items.get(position);

			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_album_list2,
						parent, false);
				holder = new ViewHolder();
				holder.text = (TextView) convertView.findViewById(R.id.txtTitle);
				holder.textDesc = (TextView) convertView
						.findViewById(R.id.txtDesc);
				holder.imgThumb = (ImageView) convertView
						.findViewById(R.id.image);
				holder.imgThumb2 = (ImageView) convertView
						.findViewById(R.id.image2);
				holder.imgShowPopover = (ImageView) convertView
						.findViewById(R.id.imgShowPopoverItem);
				holder.mProgressBar = (ProgressBar) convertView
						.findViewById(R.id.loading);
				holder.btnDelete = (ImageView) convertView
						.findViewById(R.id.btnDelete);
				holder.imgDrag = (ImageView) convertView.findViewById(R.id.drag);
				holder.row = (LinearLayout) convertView.findViewById(R.id.item);
				holder.image_play_pause = (ImageView) convertView
						.findViewById(R.id.image_play_pause);

				// These controls are hidden once when the row is created and never shown again, so
				// recycled rows keep them hidden.
				holder.btnDelete.setVisibility(View.GONE);
				holder.imgShowPopover.setVisibility(View.GONE);
				holder.imgDrag.setVisibility(View.GONE);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Reset to the play icon on every bind, since a recycled row may still show the pause
			// icon of the playing channel.
			holder.image_play_pause
					.setBackgroundResource(R.drawable.icon_play_radio);
			// Colors run in pairs after the first row: positions 0 to 7 give dark, gray, gray,
			// dark, dark, gray, gray, dark.
			int pair = position / 2;
			if (pair % 2 == 0) {
				if (position % 2 == 0) {
					holder.row.setBackgroundResource(R.color.row_dark);
				} else {
					holder.row.setBackgroundResource(R.color.row_gray);
				}
			} else if (position % 2 == 1) {
				holder.row.setBackgroundResource(R.color.row_dark);
			} else {
				holder.row.setBackgroundResource(R.color.row_gray);
			}

			holder.text.setText(item.get("title"));

			// The description is parsed as HTML before display.
			holder.textDesc.setText(Html.fromHtml(item
					.get("description")));
			// Both text views are filled and then hidden on every bind, so the row shows only its
			// thumbnail and icons.
			holder.text.setVisibility(View.GONE);
			holder.textDesc.setVisibility(View.GONE);

			// If the media text cannot be parsed or lacks content_id, the stack trace is printed
			// and a recycled holder keeps the contentID of the item it showed before.
			try {
				JSONObject media = new JSONObject(
						item.get("media"));
				holder.contentID = media
						.getString("content_id");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			holder.imgThumb.setTag(holder);

			try {
				holder.imgShowPopover.setOnClickListener(mOnClickMore);
			} catch (Exception ex) {

			}

			// imgThumb2 serves as AQuery's progress view, shown while the thumbnail loads.
			aq.id(holder.imgThumb).progress(holder.imgThumb2)
					.image(item.get("thumbnail"));

			LOG.e("title", item.get("title"));
			LOG.d("ch_name", ch_name);
			
			// the channel currently playing shows the pause icon
			if (item.get("title").equals(ch_name)) {
				holder.image_play_pause
						.setBackgroundResource(R.drawable.icon_pause_radio);
			}

			holder.position = position;

			// Listeners get the holder back from the tapped view's tag, and the row's tag lets the
			// next getView reuse it.
			holder.imgShowPopover.setTag(holder);
			holder.btnDelete.setTag(holder);
			convertView.setTag(holder);
		}
		return convertView;
	}

	public void setOnClickMoreListener(View.OnClickListener mOnClickMore) {
		this.mOnClickMore = mOnClickMore;

	}
}
