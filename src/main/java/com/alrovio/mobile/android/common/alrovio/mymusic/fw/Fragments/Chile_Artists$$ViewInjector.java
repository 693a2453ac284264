/*
 * Binds the fragment's list view: inject looks up the required view with id recyclerView in the
 * given source and stores it in the target's field, and reset clears that field so the view is not
 * held once the fragment's view is gone.
 */
package com.alrovio.mobile.android.common.alrovio.mymusic.fw.Fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.alrovio.mobile.android.common.alrovio.mymusic.fw.R;

public class Chile_Artists$$ViewInjector implements ButterKnife.Injector<com.alrovio.mobile.android.common.alrovio.mymusic.fw.Fragments.Chile_Artists> {
    public void inject(ButterKnife.Finder finder, final com.alrovio.mobile.android.common.alrovio.mymusic.fw.Fragments.Chile_Artists target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
        target.recyclerView = (android.support.v7.widget.RecyclerView) view;
    }

    public void reset(com.alrovio.mobile.android.common.alrovio.mymusic.fw.Fragments.Chile_Artists target) {
        target.recyclerView = null;
    }
}
