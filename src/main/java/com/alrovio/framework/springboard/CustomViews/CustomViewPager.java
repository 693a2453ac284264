/*
 * A ViewPager whose two touch handlers defer to ViewPager only while paging is enabled. Otherwise
 * both return false, so the pager neither claims nor consumes a gesture, and its children still
 * receive touches.
 */
package com.alrovio.framework.springboard.CustomViews;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swipe paging can be switched off.
 */
public class CustomViewPager extends ViewPager {

    private String TAG = "Alrovio.CustomViewPager";

    /**
     * Starts enabled, so the pager swipes normally until setPagingEnabled(false).
     */
    private boolean isPagingEnabled = true;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.isPagingEnabled) {
            return super.onTouchEvent(event);
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (this.isPagingEnabled) {
            return super.onInterceptTouchEvent(event);
        }
        return false;
    }

    public void setPagingEnabled(boolean enabled) {
        this.isPagingEnabled = enabled;
    }
}
