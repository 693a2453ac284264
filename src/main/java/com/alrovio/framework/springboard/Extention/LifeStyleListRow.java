/*
 * Builds a list row in code, laid out in a LinearLayout's default horizontal orientation: a
 * 60-by-60 icon, a title that takes the remaining width, and a checkbox at the end. The child
 * views are public so an adapter can set them directly.
 */
package com.alrovio.framework.springboard.Extention;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LifeStyleListRow extends LinearLayout {

    public ImageView icon;
    public TextView title;
    public CheckBox enable;
    Context context;

    public LifeStyleListRow(Context context, AttributeSet attr) {
        super(context, attr);
        this.context = context;
        // Both constructors run init, so rows made from XML and rows made in code get the same
        // children.
        init();
    }

    public LifeStyleListRow(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public void init() {

        // Padding and icon size are raw pixels, not scaled for screen density.
        this.setPadding(20, 10, 20, 10);
        this.icon = new ImageView(context);
        this.icon.setLayoutParams(new LinearLayout.LayoutParams(60, 60));
        this.addView(icon);
        this.title = new TextView(context);
        this.title.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1f));
        this.title.setGravity(Gravity.CENTER_VERTICAL);
        this.title.setTextColor(Color.parseColor("#FFFFFF"));
        this.addView(title);
        this.enable = new CheckBox(context);
        this.addView(enable);
    }
}
