/*
 * Binds the fifteen view fields of StaticSpringBoard to views found by ID in an inflated layout,
 * and clears them again. ButterKnife.inject on the fragment reaches inject here and
 * ButterKnife.reset reaches reset, so the fragment's fields hold views only between its
 * onCreateView and onDestroyView.
 */
package com.alrovio.mobile.android.common.alrovio.mymusic.fw.Fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;

import butterknife.ButterKnife;

import com.alrovio.mobile.android.common.alrovio.mymusic.fw.R;

public class StaticSpringBoard$$ViewInjector implements ButterKnife.Injector<StaticSpringBoard> {
  /**
   * Each lookup is required: when an ID is absent from source, findRequiredView throws and names
   * the field from its description string, so the layout must contain all fifteen IDs. Each cast
   * must also match the view's real type, or a ClassCastException follows. Here source is the root
   * view inflated in onCreateView.
   */
  public void inject(ButterKnife.Finder finder,final StaticSpringBoard target , Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btnLang, "field 'btnLang'");
    target.btnLang = (Button) view;
    view = finder.findRequiredView(source, R.id.btnSearch, "field 'btnSearch'");
    target.btnSearch = (Button) view;
    view = finder.findRequiredView(source, R.id.imgAvatar, "field 'imgAvatar'");
    target.imgAvatar = (ImageView) view;
    view = finder.findRequiredView(source, R.id.btnLogin, "field 'btnLogin'");
    target.btnLogin = (Button) view;
    view = finder.findRequiredView(source, R.id.btnMusic, "field 'btnMusic'");
    target.btnMusic = (Button) view;
    view = finder.findRequiredView(source, R.id.btnTopChart, "field 'btnTopChart'");
    target.btnTopChart = (Button) view;
    view = finder.findRequiredView(source, R.id.btnGenres, "field 'btnGenres'");
    target.btnGenres = (Button) view;
    view = finder.findRequiredView(source, R.id.btnRadiostation, "field 'btnRadiostation'");
    target.btnRadiostation = (Button) view;
    view = finder.findRequiredView(source, R.id.btnMyMusic, "field 'btnMyMusic'");
    target.btnMyMusic = (Button) view;
    view = finder.findRequiredView(source, R.id.btnAbout, "field 'btnAbout'");
    target.btnAbout = (Button) view;
    view = finder.findRequiredView(source, R.id.btnLogout, "field 'btnLogout'");
    target.btnLogout = (Button) view;
    view = finder.findRequiredView(source, R.id.scrollView, "field 'scrollView'");
    target.scrollView = (ScrollView) view;
    view = finder.findRequiredView(source, R.id.btnClip, "field 'btnClip'");
    target.btnClip = (Button) view;
    view = finder.findRequiredView(source, R.id.btnArtist, "field 'btnArtist'");
    target.btnArtist = (Button) view;
    view = finder.findRequiredView(source, R.id.btnOpenTrueID, "field 'btnOpenTrueID'");
    target.btnOpenTrueID = (Button) view;
  }

  /**
   * Nulls exactly the fields inject set, so a fragment that outlives its view drops its references
   * to the destroyed views.
   */
  public void reset(StaticSpringBoard target) {
    target.btnLang = null;
    target.btnSearch = null;
    target.imgAvatar = null;
    target.btnLogin = null;
    target.btnMusic = null;
    target.btnTopChart = null;
    target.btnGenres = null;
    target.btnRadiostation = null;
    target.btnMyMusic = null;
    target.btnAbout = null;
    target.btnLogout = null;
    target.scrollView = null;
    target.btnClip = null;
    target.btnArtist = null;
    target.btnOpenTrueID = null;
  }
}
