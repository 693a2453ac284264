package com.alrovio.mobile.android.common.alrovio.mymusic.fw.Util;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

/** A screen's swipe: a fling from left to right closes it, as back does. */
public class SwipeGesture implements GestureDetector.OnGestureListener {
    private static final int MIN_DISTANCE = 120;
    private static final int MIN_VELOCITY = 200;
    private final Activity activity;

    public SwipeGesture(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (e1 != null && e2.getX() - e1.getX() > MIN_DISTANCE && Math.abs(velocityX) > MIN_VELOCITY
                && Math.abs(e2.getY() - e1.getY()) < Math.abs(e2.getX() - e1.getX())) {
            activity.finish();
            return true;
        }
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) { return true; }

    @Override
    public void onShowPress(MotionEvent e) {}

    @Override
    public boolean onSingleTapUp(MotionEvent e) { return false; }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) { return false; }

    @Override
    public void onLongPress(MotionEvent e) {}
}
