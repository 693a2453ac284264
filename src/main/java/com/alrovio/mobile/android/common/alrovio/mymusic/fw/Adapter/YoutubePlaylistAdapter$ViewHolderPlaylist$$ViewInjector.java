/*
 * Binds the three ViewHolderPlaylist fields, image, txtTitle and txtDesc, to the views with
 * matching ids in the source. Each lookup goes through the finder as a required view and carries a
 * field description for its error. reset nulls all three references, mirroring inject field for
 * field.
 */
package com.alrovio.mobile.android.common.alrovio.mymusic.fw.Adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alrovio.mobile.android.common.alrovio.mymusic.fw.R;

// Generated code from Butter Knife. Do not modify!
public class YoutubePlaylistAdapter$ViewHolderPlaylist$$ViewInjector implements ButterKnife.Injector<com.alrovio.mobile.android.common.alrovio.mymusic.fw.Adapter.YoutubePlaylistAdapter.ViewHolderPlaylist> {
  public void inject(ButterKnife.Finder finder, final com.alrovio.mobile.android.common.alrovio.mymusic.fw.Adapter.YoutubePlaylistAdapter.ViewHolderPlaylist target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image, "field 'image'");
    target.image = (ImageView) view;
    view = finder.findRequiredView(source, R.id.txtTitle, "field 'txtTitle'");
    target.txtTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.txtDesc, "field 'txtDesc'");
    target.txtDesc = (TextView) view;
  }

  /**
   * Clears every field that inject set, in the same order, leaving the holder without view
   * references.
   */
  public void reset(com.alrovio.mobile.android.common.alrovio.mymusic.fw.Adapter.YoutubePlaylistAdapter.ViewHolderPlaylist target) {
    target.image = null;
    target.txtTitle = null;
    target.txtDesc = null;
  }
}
