/*
 * Fills the five view fields of an ArtistsAdapter ViewHolder from a row view by resource ID, and
 * clears them again in reset. ButterKnife.inject finds this class by name from the holder's class.
 */
package com.alrovio.mobile.android.common.alrovio.mymusic.fw.Adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alrovio.mobile.android.common.alrovio.mymusic.fw.R;

public class ArtistsAdapter$ViewHolder$$ViewInjector implements ButterKnife.Injector<ArtistsAdapter.ViewHolder> {
  public void inject(ButterKnife.Finder finder, final ArtistsAdapter.ViewHolder target, Object source) {
    View view;
    // findRequiredView fails with an exception naming the field when the layout lacks that ID, so
    // the layout must contain all five views.
    view = finder.findRequiredView(source, R.id.imgThum, "field 'imgThum'");
    target.imgThum = (ImageView) view;
    view = finder.findRequiredView(source, R.id.txtTitle, "field 'txtTitle'");
    target.txtTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.btnFB, "field 'btnFB'");
    target.btnFB = (ImageView) view;
    view = finder.findRequiredView(source, R.id.btnTW, "field 'btnTW'");
    target.btnTW = (ImageView) view;
    view = finder.findRequiredView(source, R.id.btnIG, "field 'btnIG'");
    target.btnIG = (ImageView) view;
  }

  public void reset(ArtistsAdapter.ViewHolder target) {
    target.imgThum = null;
    target.txtTitle = null;
    target.btnFB = null;
    target.btnTW = null;
    target.btnIG = null;
  }
}
