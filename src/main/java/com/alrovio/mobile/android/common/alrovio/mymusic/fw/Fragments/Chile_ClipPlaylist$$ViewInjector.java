/*
 * Binds three radio buttons and the list view of the clip playlist fragment by id. inject fills
 * each field from the source and fails on any required view that is missing. reset nulls all four
 * fields, so the fragment holds no views once its view is destroyed.
 */
package com.alrovio.mobile.android.common.alrovio.mymusic.fw.Fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;

import butterknife.ButterKnife;

import com.alrovio.mobile.android.common.alrovio.mymusic.fw.R;

public class Chile_ClipPlaylist$$ViewInjector implements ButterKnife.Injector<com.alrovio.mobile.android.common.alrovio.mymusic.fw.Fragments.Chile_ClipPlaylist> {
    /**
     * Each lookup is followed by a cast, so a view with the right id but another type throws
     * ClassCastException here.
     */
    public void inject(ButterKnife.Finder finder, final com.alrovio.mobile.android.common.alrovio.mymusic.fw.Fragments.Chile_ClipPlaylist target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.btnClipTop, "field 'btnClipTop'");
        target.btnClipTop = (android.widget.RadioButton) view;
        view = finder.findRequiredView(source, R.id.btnClipNew, "field 'btnClipNew'");
        target.btnClipNew = (android.widget.RadioButton) view;
        view = finder.findRequiredView(source, R.id.btnClipGenre, "field 'btnClipGenre'");
        target.btnClipGenre = (android.widget.RadioButton) view;
        view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
        target.recyclerView = (android.support.v7.widget.RecyclerView) view;
    }

    public void reset(com.alrovio.mobile.android.common.alrovio.mymusic.fw.Fragments.Chile_ClipPlaylist target) {
        target.btnClipTop = null;
        target.btnClipNew = null;
        target.btnClipGenre = null;
        target.recyclerView = null;
    }
}
