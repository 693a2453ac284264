/*
 * Binds ViewHolderGenre's txtTitle to the view with id txtTitle found in the source. The finder is
 * asked for a required view and given the field's description for use in its error. reset clears
 * that reference again.
 */
package com.alrovio.mobile.android.common.alrovio.mymusic.fw.Adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alrovio.mobile.android.common.alrovio.mymusic.fw.R;

// Generated code from Butter Knife. Do not modify!
public class YoutubePlaylistAdapter$ViewHolderGenre$$ViewInjector implements ButterKnife.Injector<com.alrovio.mobile.android.common.alrovio.mymusic.fw.Adapter.YoutubePlaylistAdapter.ViewHolderGenre> {
  public void inject(ButterKnife.Finder finder, final com.alrovio.mobile.android.common.alrovio.mymusic.fw.Adapter.YoutubePlaylistAdapter.ViewHolderGenre target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.txtTitle, "field 'txtTitle'");
    target.txtTitle = (TextView) view;
  }

  /**
   * Nulls the bound field so the holder no longer refers to the row's view.
   */
  public void reset(com.alrovio.mobile.android.common.alrovio.mymusic.fw.Adapter.YoutubePlaylistAdapter.ViewHolderGenre target) {
    target.txtTitle = null;
  }
}
