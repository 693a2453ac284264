/*
 * Lists purchased music items that live in the shared PurchaseHistoryManagment singleton's
 * PurchaseHistoryTank list. getCount, getItem, getItemId and getView all read that list on every
 * call, so changes to it show once the adapter is refreshed. getView reuses rows through a
 * ViewHolder and picks which download control to show from the item's permission flag and
 * progress_download. It also loads the thumbnail through AQuery and attaches the click listeners
 * that the three setters stored earlier. The holder is set as the tag of the row and of its
 * clickable views, so those listeners can read the tapped item's contentID and position.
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
import com.alrovio.framework.springboard.WebEngine.api.LOG;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Helper.PurchaseHistoryManagment;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.ParserDataModel.MusicItem;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.R;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Util.DownloadHelper.FilePathHelper;

import java.io.File;

public class PurchaseHistoryAdepter extends ArrayAdapter<MusicItem> {
	String TAG = PurchaseHistoryAdepter.class.getSimpleName();
	private LayoutInflater mInflater;
	private Bitmap imgDefault;
	private AQuery aq;
	private View.OnClickListener mOnClickThumb, mOnClickCancel;
	private View.OnClickListener mOnClickDownload;
	protected Context context;
	private FilePathHelper filePathHelper;

	public class ViewHolder {
		public String contentID;
		public TextView textDesc;
		public int position;
		public TextView text, txtDate;
		public ImageView imgThumb, btnCancel;
		public ImageView imgDrag, btnDelete, imgDownload;
		public ProgressBar progressBarDownload;
		public LinearLayout row;
	}

	public PurchaseHistoryAdepter(Context context, AQuery aq, String sso_id,
			Bitmap imgDefault) {
		// The same singleton list is handed to ArrayAdapter, while the overrides below read it
		// directly rather than through the superclass.
		super(context, R.layout.item_music_list_with_progress,
				PurchaseHistoryManagment.getInstance().PurchaseHistoryTank);
		mInflater = LayoutInflater.from(context);
		this.context = context;
		this.aq = aq;
		filePathHelper = new FilePathHelper(context, sso_id);
		this.imgDefault = imgDefault;
	}

	public int getCount() {
		return PurchaseHistoryManagment.getInstance().PurchaseHistoryTank
				.size();
	}

	public MusicItem getItem(int pos) {
		return PurchaseHistoryManagment.getInstance().PurchaseHistoryTank
				.get(pos);
	}

	public long getItemId(int position) {
		// Content IDs are expected to be numeric strings here; Long.valueOf throws
		// NumberFormatException for one that is not.
		return Long
				.valueOf(PurchaseHistoryManagment.getInstance().PurchaseHistoryTank
						.get(position).getContentID());
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;

		final MusicItem item = PurchaseHistoryManagment
				.getInstance().PurchaseHistoryTank.get(position);

		// A new row gets its views looked up once and stored in a holder; a recycled row gets its
		// holder back from the tag set at the end of this method.
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.item_music_list_with_progress, parent, false);
			holder = new ViewHolder();

			holder.text = (TextView) convertView.findViewById(R.id.txtTitle);
			holder.textDesc = (TextView) convertView.findViewById(R.id.txtDesc);
			holder.txtDate = (TextView) convertView.findViewById(R.id.txtDate);
			holder.txtDate.setVisibility(View.VISIBLE);
			holder.imgThumb = (ImageView) convertView.findViewById(R.id.image);

			holder.imgDownload = (ImageView) convertView
					.findViewById(R.id.imgShowPopoverItem);
			holder.imgDownload
					.setImageResource(R.drawable.wrapper_mymusic_purchasehistory_icon);
			holder.progressBarDownload = (ProgressBar) convertView
					.findViewById(R.id.progressBarDownload);
			holder.btnDelete = (ImageView) convertView
					.findViewById(R.id.btnDelete);
			holder.imgDrag = (ImageView) convertView.findViewById(R.id.drag);
			holder.row = (LinearLayout) convertView.findViewById(R.id.item);

			holder.btnCancel = (ImageView) convertView
					.findViewById(R.id.btnCancel);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Recycled rows keep whatever visibilities the last bind left, so each bind resets them
		// before the branches below.
		holder.imgDownload.setVisibility(View.VISIBLE);
		holder.position = position;
		holder.btnDelete.setVisibility(View.GONE);
		holder.imgDrag.setVisibility(View.GONE);
		// Alternating backgrounds: position 0 gray, 1 dark, 2 gray, and so on.
		if (position % 2 == 0) {
			holder.row.setBackgroundResource(R.color.row_gray);
		} else {
			holder.row.setBackgroundResource(R.color.row_dark);
		}

		// no permission and not downloading: hide download controls
		if (!item.isHasPermission()
				&& (item.progress_download >= 100 || item.progress_download == -1)) {
			// Here the item lacks permission and progress_download is -1 or at least 100, so no
			// download control is shown at all.
			LOG.d(TAG, item.getName()
					+ " : INVISIBLE -- > getBought == 0 || isHasPermission == false");
			holder.btnCancel.setVisibility(View.GONE);
			holder.imgDownload.setVisibility(View.INVISIBLE);
			holder.progressBarDownload.setVisibility(View.INVISIBLE);
		} else if (item.progress_download < 100
				&& item.progress_download != -1) {// download in progress
			// Reached for any progress below 100 other than -1, whatever the permission flag; for
			// example, progress 40 shows the bar at 40 with the cancel button in place of the
			// download icon.
			holder.progressBarDownload.setVisibility(View.VISIBLE);
			holder.progressBarDownload.setProgress(item.progress_download);
			LOG.d(TAG, item.getName()
					+ " : GONE -- > progress_download < 100 && progress_download != -1");
			holder.imgDownload.setVisibility(View.GONE);
			holder.btnCancel.setVisibility(View.VISIBLE);

		} else {
			// Left with a permitted item whose progress is -1 or at least 100: the download icon
			// stays visible from the reset above, and the bar and cancel button are hidden.
			holder.progressBarDownload.setVisibility(View.INVISIBLE);
			holder.btnCancel.setVisibility(View.GONE);
			holder.btnCancel.setOnClickListener(null);

			// Whether the downloaded file exists is only logged; it changes nothing on the row.
			final File file = new File(filePathHelper.getFilePathDownload(
					item.getContentID(), item.getName(), false));
			if (file.exists()) {
				LOG.d(TAG, item.getName()
						+ " : INVISIBLE -- > file.exists");
			}
		}

		// AQuery loads the thumbnail URL for the size in R.integer.thum_music with memory and file
		// caching, showing imgDefault while it loads, with no animation and a 1:1 aspect ratio.
		aq.id(holder.imgThumb).image(
				item.getThumbnail(context.getResources().getInteger(
						R.integer.thum_music)), true, true, 0, 0, imgDefault, 0,
				1f);

		holder.text.setText(item.getName());
		holder.textDesc.setText(item.getArtistName());
		holder.txtDate.setText(item.getCreated_dtm());
		holder.contentID = item.getContentID();

		try {
			holder.btnCancel.setOnClickListener(mOnClickCancel);
		} catch (Exception ex) {

		}

		// An empty streaming content ID marks a track that is no longer available: its download
		// icon is hidden, the artist line becomes the msg_music_miss text, and its listeners are
		// cleared so taps do nothing.
		if (!item.getStreamingConentId().equals("")) {

			try {
				holder.imgThumb.setOnClickListener(mOnClickThumb);
			} catch (Exception ex) {

			}
			try {
				holder.imgDownload.setOnClickListener(mOnClickDownload);
			} catch (Exception ex) {

			}
		} else {
			LOG.d(TAG, item.getName()
					+ " : INVISIBLE -- > getStreamingConentId == null");
			holder.imgDownload.setVisibility(View.INVISIBLE);
			holder.textDesc.setText(context.getString(R.string.msg_music_miss));
			try {
				holder.imgThumb.setOnClickListener(null);
			} catch (Exception ex) {

			}
			try {
				holder.btnDelete.setOnClickListener(null);
			} catch (Exception ex) {

			}

			try {
				holder.imgDownload.setOnClickListener(null);
			} catch (Exception ex) {

			}
		}

		// Listeners get the holder back from the tapped view's tag, and the row's tag lets the
		// next getView reuse it.
		holder.imgThumb.setTag(holder);
		holder.imgDownload.setTag(holder);
		holder.btnDelete.setTag(holder);
		holder.btnCancel.setTag(holder);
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

	public void setOnClickDownloadListener(View.OnClickListener mOnClickDownload) {
		this.mOnClickDownload = mOnClickDownload;
	}

	public void setOnClickCancelListener(View.OnClickListener mOnClickCancel) {
		this.mOnClickCancel = mOnClickCancel;
	}

}
