/*
 * Lists downloaded files in a ListView, one row per map of string fields. The constructor wraps
 * the given list in an inner ArrayAdapter, and render() attaches it. Each row shows the
 * URL-decoded title and a thumbnail sized to the default avatar bitmap. A tap opens the file with
 * ACTION_VIEW and a MIME type chosen from the entry's type. A long press offers deletion, which
 * removes the file, its database row and the list entry. itemListObj, the inner adapter's items
 * and the ArrayAdapter's data are one list object, so removing from itemListObj changes what the
 * adapter shows.
 */
package com.alrovio.framework.springboard.Adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrovio.framework.springboard.WebEngine.DataModel.DatabasePoolAdapter;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.R;
import com.alrovio.mobile.android.util.imageloader.CacheImageLoader;

import java.io.File;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;

public class MyDownloadAdapter {
	private File file = null;
	private String PATH = "";
	private Bitmap bmp = null;

	private String USERID = "";
	Context context;
	private ListView listViewObj;
	private ListAdapter adapter = null;
	private List<HashMap<String, String>> itemListObj = null;
	/**
	 * The adapter is built here, but nothing is shown until render() is called.
	 */
	public MyDownloadAdapter(Context context, ListView listViewObj, String userId, List<HashMap<String, String>> itemListObj) {
		this.USERID = userId;
		this.context = context;
		this.listViewObj = listViewObj;
		this.itemListObj = itemListObj;
		this.adapter = new ListAdapter(this.context, R.layout.row_mydownload,
				this.itemListObj);
	}
	
	public void render() {
		listViewObj.setAdapter(this.adapter);
	}
	
	/**
	 * This inner class is non-static so its rows can reach the outer bmp, USERID, itemListObj and
	 * adapter fields.
	 */
	class ListAdapter extends ArrayAdapter<HashMap<String, String>> {

		private List<HashMap<String, String>> items;
		Context context;
		public ListAdapter(Context context, int textViewResourceId,
				List<HashMap<String, String>> items) {
			super(context, textViewResourceId, items);
			this.items = items;
			this.context = context;
			// The default avatar is decoded once per adapter, and only its width and height are
			// used, to size every thumbnail.
			bmp = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.avatar_default);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public HashMap<String, String> getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View v, ViewGroup parent) {
			ViewHolder holder = null;
			// Only a new row is inflated and given a ViewHolder; a recycled row brings its holder
			// back through its tag.
			if (v == null) {
				LayoutInflater inflater = (LayoutInflater) this.context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = inflater.inflate(R.layout.row_mydownload, null);
				holder = new ViewHolder();

				/** Assign widgets to view holder */
				holder.row_mydownload_thumb = (ImageView) v
						.findViewById(R.id.row_mydownload_thumb);
				holder.row_mydownload_title = (TextView) v
						.findViewById(R.id.row_mydownload_title);

				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}

			final HashMap<String, String> download = items.get(position);
			if (download != null) {

				try {

					// A missing title becomes the text "null"; otherwise URL decoding turns
					// "My%20Song+2" into "My Song 2".
					holder.row_mydownload_title.setText(
							URLDecoder.decode(String.valueOf(download.get("title")), "UTF-8")
					);

					// The thumbnail URL is kept as the image view's tag before loading starts.
					holder.row_mydownload_thumb.setTag(String.valueOf(download.get("thumbnail")));
					holder.row_mydownload_thumb.setLayoutParams(new RelativeLayout.LayoutParams(bmp.getWidth(), bmp.getHeight()));
					CacheImageLoader.getInstance(context).load(holder.row_mydownload_thumb, String.valueOf(download.get("thumbnail")), true);

					v.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
							if (String.valueOf(download.get("type")).equalsIgnoreCase("photo")) {

								intent.setDataAndType(
										Uri.parse("file://" + String.valueOf(download.get("file_path"))),
										"image/*");

							} else if (String.valueOf(download.get("type")).equalsIgnoreCase("audio")) {

								intent.setDataAndType(
										Uri.parse("file://" + String.valueOf(download.get("file_path"))),
										"audio/*");

							} else if (String.valueOf(download.get("type")).equalsIgnoreCase("video")) {

								intent.setDataAndType(
										Uri.parse("file://" + String.valueOf(download.get("file_path"))),
										"video/*");

							}
							context.startActivity(intent);

						}
					});

					v.setOnLongClickListener(new View.OnLongClickListener() {

						@Override
						public boolean onLongClick(View v) {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									context);
							builder.setIcon(R.drawable.app_icon);
							builder.setTitle(context.getString(R.string.app_name_display));
							builder.setMessage("Do you want to delete this file?");
							builder.setPositiveButton(R.string.button_ok,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											// Nothing happens unless the path names an existing
											// regular file. Then the file, the database row keyed
											// by USERID and id, and the list entry at the position
											// captured when this row was bound are removed, in
											// that order, before the list is redrawn.
											File file = new File(String.valueOf(download.get("file_path")));
											if (file.isFile()) {
												file.delete();
												DatabasePoolAdapter.getInstance(context).delete("tbl_mydownload", USERID, String.valueOf(download.get("id")));
												itemListObj.remove(position);
												adapter.notifyDataSetChanged();
											}
											
										}
									});
							builder.setNegativeButton(R.string.button_cancel, null);
							builder.show();
							// Returning true consumes the long press, so the click does not also
							// open the file behind the dialog.
							return true;
						}
					});

				} catch (Exception e) {
				}
			}
			return v;
		}
	}

	/**
	 * Holds a row's two child views so findViewById runs once per inflated row.
	 */
	static class ViewHolder {
		ImageView row_mydownload_thumb;
		TextView row_mydownload_title;
	}
}
