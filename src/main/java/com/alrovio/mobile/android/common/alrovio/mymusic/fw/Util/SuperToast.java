package com.alrovio.mobile.android.common.alrovio.mymusic.fw.Util;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;
import android.widget.Toast;

import com.alrovio.mobile.android.common.alrovio.mymusic.fw.R;

/** A toast with the app's coloured background (layout supertoast). */
public class SuperToast {

	private final Toast toast;

	private SuperToast(Context context, CharSequence text, int backgroundDrawable) {
		TextView view = (TextView) LayoutInflater.from(context).inflate(R.layout.supertoast, null);
		view.setText(text);
		view.setBackgroundResource(backgroundDrawable);
		toast = new Toast(context.getApplicationContext());
		toast.setView(view);
		toast.setDuration(Toast.LENGTH_SHORT);
	}

	public static SuperToast makeText(Context context, String text, int backgroundDrawable) {
		return new SuperToast(context, text, backgroundDrawable);
	}

	public static SuperToast makeText(Context context, int stringRes, int backgroundDrawable) {
		return new SuperToast(context, context.getString(stringRes), backgroundDrawable);
	}

	public void show() {
		toast.show();
	}
}
