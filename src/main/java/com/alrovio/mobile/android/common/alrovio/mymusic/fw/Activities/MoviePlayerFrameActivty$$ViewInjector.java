package com.alrovio.mobile.android.common.alrovio.mymusic.fw.Activities;

import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alrovio.mobile.android.common.alrovio.mymusic.fw.R;

/**
 * Copies each bound view from the layout into the activity's fields and clears them again on
 * reset.
 */
public class MoviePlayerFrameActivty$$ViewInjector implements ButterKnife.Injector<com.alrovio.mobile.android.common.alrovio.mymusic.fw.Activities.MoviePlayerFrameActivty> {
    public void inject(ButterKnife.Finder finder, final com.alrovio.mobile.android.common.alrovio.mymusic.fw.Activities.MoviePlayerFrameActivty target, Object source) {
        View view;
        // findRequiredView throws if the id is absent from the layout, so every listed field must
        // exist in activity_video_player.
        view = finder.findRequiredView(source, R.id.videoSurface, "field 'videoSurface'");
        target.videoSurface = (SurfaceView) view;
        view = finder.findRequiredView(source, R.id.btnBack, "field 'btnBack'");
        target.btnBack = (ImageButton) view;
        view = finder.findRequiredView(source, R.id.txtTitle, "field 'txtTitle'");
        target.txtTitle = (TextView) view;
        view = finder.findRequiredView(source, R.id.layoutHeaderBar, "field 'layoutHeaderBar'");
        target.layoutHeaderBar = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.txtTitle2, "field 'txtTitle2'");
        target.txtTitle2 = (TextView) view;
        view = finder.findRequiredView(source, R.id.txtState, "field 'txtState'");
        target.txtState = (TextView) view;
        view = finder.findRequiredView(source, R.id.prev, "field 'prev'");
        target.prev = (ImageButton) view;
        view = finder.findRequiredView(source, R.id.pause, "field 'pause'");
        target.pause = (ImageButton) view;
        view = finder.findRequiredView(source, R.id.next, "field 'next'");
        target.next = (ImageButton) view;
        view = finder.findRequiredView(source, R.id.btnShuffle, "field 'btnShuffle'");
        target.btnShuffle = (ImageButton) view;
        view = finder.findRequiredView(source, R.id.btnRepeat, "field 'btnRepeat'");
        target.btnRepeat = (ImageButton) view;
        view = finder.findRequiredView(source, R.id.videoSurfaceContainer, "field 'videoSurfaceContainer'");
        target.videoSurfaceContainer = (FrameLayout) view;
        view = finder.findRequiredView(source, R.id.progressBar2, "field 'progressBar2'");
        target.progressBar2 = (LinearLayout) view;
    }

    /**
     * Nulls every injected field; a handler that runs after reset must not touch these views.
     */
    public void reset(com.alrovio.mobile.android.common.alrovio.mymusic.fw.Activities.MoviePlayerFrameActivty target) {
        target.videoSurface = null;
        target.btnBack = null;
        target.txtTitle = null;
        target.layoutHeaderBar = null;
        target.txtTitle2 = null;
        target.txtState = null;
        target.prev = null;
        target.pause = null;
        target.next = null;
        target.btnShuffle = null;
        target.btnRepeat = null;
        target.videoSurfaceContainer = null;
        target.progressBar2 = null;
    }
}
