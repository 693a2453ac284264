package com.alrovio.mobile.android.common.alrovio.mymusic.fw.Views;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alrovio.mobile.android.common.alrovio.mymusic.fw.R;

/**
 * A menu shown over a view group, next to the view that opened it, with an arrow pointing at that
 * view. A tap outside the menu dismisses it.
 */
public class PopoverView extends RelativeLayout implements View.OnClickListener {

	private final View content;
	private Point contentSize;

	public PopoverView(Context context, View content) {
		super(context);
		this.content = content;
		content.setBackgroundResource(R.drawable.background_popover);
		content.setClickable(true);
		setOnClickListener(this);
	}

	public void setContentSizeForViewInPopover(Point size) {
		contentSize = size;
	}

	/** The view's frame in screen coordinates. */
	public static Rect getFrameForView(View v) {
		int[] loc = new int[2];
		v.getLocationOnScreen(loc);
		return new Rect(loc[0], loc[1], loc[0] + v.getWidth(), loc[1] + v.getHeight());
	}

	/**
	 * Shows the popover inside group, below the frame when the menu fits there, else above it.
	 * The arrow directions and animation flag are accepted as given; the side is chosen by room.
	 */
	public void showPopoverFromRectInViewGroup(ViewGroup group, Rect frame, int arrowDirections, boolean animated) {
		int[] origin = new int[2];
		group.getLocationOnScreen(origin);
		int w = contentSize != null ? contentSize.x : LayoutParams.WRAP_CONTENT;
		int h = contentSize != null ? contentSize.y : LayoutParams.WRAP_CONTENT;
		int arrowSize = getResources().getDrawable(R.drawable.icon_popover_arrow_up).getIntrinsicHeight();
		int top = frame.bottom - origin[1];
		boolean below = group.getHeight() <= 0 || top + arrowSize + Math.max(h, 0) <= group.getHeight();
		ImageView arrow = new ImageView(getContext());
		arrow.setImageResource(below ? R.drawable.icon_popover_arrow_up : R.drawable.icon_popover_arrow_down);
		LayoutParams ap = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ap.leftMargin = Math.max(0, frame.centerX() - origin[0] - arrowSize / 2);
		ap.topMargin = below ? top : Math.max(0, frame.top - origin[1] - arrowSize);
		LayoutParams cp = new LayoutParams(w, h);
		cp.leftMargin = Math.max(0, Math.min(frame.right - origin[0] - Math.max(w, 0), group.getWidth() - Math.max(w, 0)));
		cp.topMargin = below ? top + arrowSize : Math.max(0, ap.topMargin - Math.max(h, 0));
		addView(content, cp);
		addView(arrow, ap);
		group.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void dissmissPopover(boolean animated) {
		if (getParent() instanceof ViewGroup) {
			((ViewGroup) getParent()).removeView(this);
		}
	}

	@Override
	public void onClick(View v) {
		dissmissPopover(true);
	}
}
