package com.alrovio.framework.springboard.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrovio.framework.springboard.ObjectEntry.SB_Item;
import com.alrovio.framework.springboard.WebEngine.Util.Language;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.R;
import com.alrovio.mobile.android.util.imageloader.CacheImageLoader;

import java.util.List;

/** Springboard menu rows (item_springboard): the icon and the title in the current language. */
public class SpringboardListAdepter extends ArrayAdapter<SB_Item> {

	public SpringboardListAdepter(Context context, List<SB_Item> items) {
		super(context, R.layout.item_springboard, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView
				: LayoutInflater.from(getContext()).inflate(R.layout.item_springboard, parent, false);
		SB_Item item = getItem(position);
		((TextView) row.findViewById(R.id.title)).setText(new Language().isTH() ? item.getTitle() : item.getTitleEN());
		ImageView icon = (ImageView) row.findViewById(R.id.imgIcon);
		if (item.getIconRes() != -1)
			icon.setImageResource(item.getIconRes());
		else
			CacheImageLoader.getInstance(getContext()).load(icon, item.getIcon(), true);
		return row;
	}
}
