/*
 * Shows the app's side menu as a retained fragment. Each menu button is wired to onClick, which
 * dispatches on the clicked view, logs a page view through StatisticHelper, highlights the chosen
 * button and asks the host activity to swap its content fragment. Views are bound by ButterKnife
 * in onCreateView and unbound in onDestroyView, while onResume redraws the login area from
 * LinkParaHelper's session state. isNetworkAvailable both answers and acts: when offline it shows
 * a toast and selects My Music. Logout clears stored queue, sync and purchase data and the saved
 * login file before resetting the menu.
 */
package com.alrovio.mobile.android.common.alrovio.mymusic.fw.Fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.androidquery.AQuery;
import com.alrovio.framework.springboard.Activities.CoreHomeFragmentActivity;
import com.alrovio.framework.springboard.WebEngine.Util.Language;
import com.alrovio.framework.springboard.WebEngine.Util.LinkParaHelper;
import com.alrovio.framework.springboard.fragment.ProfileSettingFragent;
import com.android.alrovio.advertising.util.TrueAppUtility;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Activities.SearchActivity;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Helper.PurchaseHistoryManagment;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Helper.QueueManagement;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Helper.StatisticHelper;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Helper.SyncOfflineManagment;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.HomeActivity;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.R;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Util.SuperToast;
import com.alrovio.mobile.android.media.MusicHelper.ServicesKey;
import com.alrovio.mobile.android.truelifecommon.Views.AboutDialog;

import java.io.File;

public class StaticSpringBoard extends Fragment implements View.OnClickListener {
	private LinkParaHelper linkParaHelper;
	/**
	 * Passed as the second argument of every tracked page label; nothing in this class assigns it,
	 * so it stays empty.
	 */
	private String content_id = "";
	@InjectView(R.id.btnLang) Button btnLang;
	@InjectView(R.id.btnSearch) Button btnSearch;
	@InjectView(R.id.imgAvatar) ImageView imgAvatar;
	@InjectView(R.id.btnLogin) Button btnLogin;
	@InjectView(R.id.btnMusic) Button btnMusic;
	@InjectView(R.id.btnTopChart) Button btnTopChart;
	@InjectView(R.id.btnGenres) Button btnGenres;
	@InjectView(R.id.btnRadiostation) Button btnRadiostation;
	@InjectView(R.id.btnMyMusic) Button btnMyMusic;
	@InjectView(R.id.btnAbout) Button btnAbout;
	@InjectView(R.id.btnLogout) Button btnLogout;
	@InjectView(R.id.scrollView) ScrollView scrollView;
	@InjectView(R.id.btnClip) Button btnClip;
	@InjectView(R.id.btnArtist) Button btnArtist;
	@InjectView(R.id.btnOpenTrueID) Button btnOpenTrueID;

	/**
	 * Created in onCreateView, so onResume and the logout handler depend on onCreateView having
	 * run first; used to load the avatar image.
	 */
	private AQuery aq;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			// Keeps this instance across configuration changes. The view is still rebuilt, so
			// onCreateView runs again, rebinding the view fields and recreating aq.
			setRetainInstance(true);
		} catch (Exception ex) {
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With a null parent, the root's XML layout params are not applied against a container.
		View view = inflater.inflate(R.layout.static_springboard, null);
		ButterKnife.inject(this, view);
		linkParaHelper = LinkParaHelper.getInstance();
		aq= new AQuery(getActivity());
		// Listeners can only be set after inject, because the button fields are null until then.
		initMunu();

		// Opens the first page. Online, this selects Music; offline, isNetworkAvailable itself
		// shows the toast and selects My Music.
		if(isNetworkAvailable())
			btnMusic.performClick();
		return view;

	}
	/**
	 * Routes every menu button to this fragment's onClick; only scrollView and imgAvatar get no
	 * listener.
	 */
	private void initMunu(){
		btnLang.setOnClickListener(this);

		btnMusic.setOnClickListener(this);
		btnTopChart.setOnClickListener(this);
		btnGenres.setOnClickListener(this);
		btnMyMusic.setOnClickListener(this);
		btnRadiostation.setOnClickListener(this);
		btnSearch.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
		btnLogout.setOnClickListener(this);
		btnAbout.setOnClickListener(this);
		btnClip.setOnClickListener(this);
		btnArtist.setOnClickListener(this);
		btnOpenTrueID.setOnClickListener(this);

	}

	@Override
	public void onResume() {
		super.onResume();
		linkParaHelper = LinkParaHelper.getInstance();
		// Logged out: hide logout and show the default avatar and the login image. Logged in: show
		// the remote avatar, put the user name on the login button and show logout.
		if (linkParaHelper.isLogon(false) == false) {
			btnLogout.setVisibility(View.GONE);
			aq.id(R.id.imgAvatar).clear().image(R.drawable.avatar_default);
			btnLogin.setText("");
			btnLogin.setBackgroundResource(R.drawable.menu_log_in);
		} else {
			String api_avatar = LinkParaHelper.getInstance().getImage();
			aq.id(R.id.imgAvatar).image(api_avatar);
			imgAvatar.setVisibility(View.VISIBLE);
			btnLogin.setText(linkParaHelper.getName());
			btnLogout.setVisibility(View.VISIBLE);
			// A fully transparent color removes the login image so the user name shows
			// as plain text.
			btnLogin.setBackgroundColor(Color.TRANSPARENT);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onClick(View v) {
		// Dispatches by identity against the bound fields. Search, Login, Music, Top Charts and
		// Genres act only when the network is up; the other buttons act either way.
		if (v == btnSearch) {
			if (isNetworkAvailable()) {
				String analy = "Search";
				String.format(
						getString(R.string.analy_lv_d),
						analy, content_id);
				StatisticHelper.getInstance().pageTracker(
						getActivity(),
						String.format(
								getString(R.string.analy_lv_d),
								analy, content_id), analy);

				Intent intent = new Intent(getActivity(),
						SearchActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(intent);
			}
		} else if (v == btnLogin) {
			if (isNetworkAvailable())
				if (getActivity() instanceof HomeActivity) {
					// Opens the profile page only for a session that isLogon(true) reports as
					// logged on, and only when hosted by HomeActivity.
					if (LinkParaHelper.getInstance().isLogon(true)) {
						switchFragment(ProfileSettingFragent.newInstance());
					}

				}
		} else if (v == btnLogout) {

			if (getActivity() instanceof HomeActivity) {
				if (LinkParaHelper.getInstance().isLogon(true)) {

					// Asks for confirmation first; Cancel closes the dialog and changes nothing.
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
							getActivity());
					alertDialogBuilder.setIcon(R.drawable.app_icon);
					alertDialogBuilder
							.setTitle(getString(R.string.app_name_display));
					alertDialogBuilder.setMessage(R.string.alert_msg_001);
					alertDialogBuilder.setPositiveButton(R.string.button_ok,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int id) {
									// Ends the session first, then stops playback, wipes the
									// per-user stores and resets the menu, so nothing below still
									// sees a logged-on user.
									LinkParaHelper.getInstance().logout();
									try {
										// Sending the stop action to this app's own package
										// directs it to this app's service. A failure here is
										// swallowed, so the rest of logout still runs.
										Intent mIntent = new Intent(
												ServicesKey.ACTION_STOP());
										mIntent.setPackage(StaticSpringBoard.this
												.getActivity()
												.getPackageName());
										StaticSpringBoard.this.getActivity()
												.startService(mIntent);
									} catch (Exception ex) {
									}
									QueueManagement.getInstance().clarData(
											getActivity());
									SyncOfflineManagment.getInstance()
											.clarData(getActivity());
									PurchaseHistoryManagment.getInstance()
											.clarData(getActivity());

									// Builds external storage, then cache_name, then
									// cache/setting. Deleting login.dat there removes the saved
									// login; a false result from delete, such as for a missing
									// file, is ignored.
									String path = Environment
											.getExternalStorageDirectory()
											+ "/"
											+ getString(R.string.cache_name)
											+ "/cache/setting";

									File file = new File(path + "/login.dat");

									file.delete();
									linkParaHelper = LinkParaHelper
											.getInstance();
									btnLogout.setVisibility(View.GONE);

									aq.id(R.id.imgAvatar).clear().image(R.drawable.avatar_default);
									imgAvatar.setVisibility(View.GONE);
									btnLogin.setText("");
									// Saves the queue state after the clears above, so the file
									// matches what is in memory.
									QueueManagement.getInstance()
											.writeQueueToFile(getActivity());

									btnLogin.setBackgroundResource(R.drawable.menu_log_in);
									// Returns to Music, or to My Music when offline through
									// isNetworkAvailable.
									btnMusic.performClick();

								}
							});
					alertDialogBuilder.setNegativeButton(
							getString(R.string.button_cancel), null);
					alertDialogBuilder.show();
				}
			}

		} else if (v == btnMusic) {
			if (isNetworkAvailable()) {
				// Music, Top Charts and Genres share one path. The label text becomes both the
				// tracked page name and the argument to Page_Music.newInstance, so changing a
				// label string changes both.
				String analy =getString(R.string.txt_music);
				String.format(
						getString(R.string.analy_lv_d),
						analy, content_id);
				StatisticHelper.getInstance().pageTracker(
						getActivity(),
						String.format(
								getString(R.string.analy_lv_d),
								analy, content_id), analy);
				// Resetting every button before highlighting one leaves exactly one menu item
				// shown as active.
				clearSelection();
				btnMusic.setBackgroundResource(R.drawable.menu_music_active);
				switchFragment(Page_Music.newInstance(analy));
			}
		} else if (v == btnTopChart) {
			if (isNetworkAvailable()) {
				String analy = getString(R.string.txt_top_charts);
				String.format(
						getString(R.string.analy_lv_d),
						analy, content_id);
				StatisticHelper.getInstance().pageTracker(
						getActivity(),
						String.format(
								getString(R.string.analy_lv_d),
								analy, content_id), analy);
				clearSelection();
				btnTopChart.setBackgroundResource(R.drawable.menu_top_chart_active);
				switchFragment(Page_Music.newInstance(analy));
			}
		} else if (v == btnGenres) {
			if (isNetworkAvailable()) {
				String analy = getString(R.string.txt_genres);
				String.format(
						getString(R.string.analy_lv_d),
						analy, content_id);
				StatisticHelper.getInstance().pageTracker(
						getActivity(),
						String.format(
								getString(R.string.analy_lv_d),
								analy, content_id), analy);
				clearSelection();
				btnGenres.setBackgroundResource(R.drawable.menu_genre_active);
				switchFragment(Page_Music.newInstance(analy));
			}
		} else if (v == btnMyMusic) {

			// My Music has no network check, so the offline fallback in isNetworkAvailable can
			// select it without calling back into isNetworkAvailable.
			String analy = getString(R.string.txt_my_music);
			String.format(
					getString(R.string.analy_lv_d),
					analy, content_id);
			StatisticHelper.getInstance().pageTracker(
					getActivity(),
					String.format(
							getString(R.string.analy_lv_d),
							analy, content_id), analy);
			clearSelection();
			btnMyMusic.setBackgroundResource(R.drawable.menu_my_music_active);
			switchFragment(Page_Music.newInstance(getString(R.string.txt_my_music)));
		} else if (v == btnRadiostation) {
			// Radio is not tracked, and it is highlighted after the switch rather than before.
			clearSelection();
			switchFragment(Page_Music.newInstance(getString(R.string.txt_radio)));
			btnRadiostation
					.setBackgroundResource(R.drawable.menu_radio_station_active);
		} else if (v == btnAbout) {
			String analy = "About";
			String.format(
					getString(R.string.analy_lv_d),
					analy, content_id);
			StatisticHelper.getInstance().pageTracker(
					getActivity(),
					String.format(
							getString(R.string.analy_lv_d),
							analy, content_id), analy);
			// Shows app name, SSO id, email and build number from the current session; this needs
			// no network.
			AboutDialog aboutDialog = new AboutDialog(getActivity(),
					getString(R.string.app_name_api), linkParaHelper.getSSOID(),
					linkParaHelper.getEMail(), null,
					getString(R.string.build_number));

			aboutDialog.show();
		} else if (v == btnLang) {
			// Flips the stored language, then restarts HomeActivity with CLEAR_TOP and finishes
			// the current activity, so every screen reloads its text in the new language.
			Language lang = new Language(getString(R.string.cache_name));
			lang.toggleLanguage();
			Intent mIntent = new Intent(getActivity(), HomeActivity.class);
			mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(mIntent);
			getActivity().finish();
		} else if (v == btnClip) {
			clearSelection();
			// A failure to set the highlight is swallowed, so the page switch below still happens.
			try {
				btnClip.setBackgroundResource(R.drawable.menu_clip_active);
			} catch (Exception ex) {
			}
			switchFragment(Page_Music.newInstance(getString(R.string.txt_clip)));
		} else if (v == btnArtist) {
			clearSelection();
			try {
				btnArtist.setBackgroundResource(R.drawable.menu_artist_active);
			} catch (Exception ex) {
			}
			switchFragment(Page_Music
					.newInstance(getString(R.string.txt_artists)));
		}else if(v==btnOpenTrueID){
			// Hands off to LinkParaHelper; the menu selection and the content page stay unchanged.
			LinkParaHelper.getInstance().openTrueIDApp();
		}
	}

	/**
	 * Restores the inactive drawable on every page button. btnOpenTrueID is reset here too, though
	 * no branch highlights it.
	 */
	private void clearSelection() {
		btnMusic.setBackgroundResource(R.drawable.menu_music);
		btnTopChart.setBackgroundResource(R.drawable.menu_top_chart);
		btnGenres.setBackgroundResource(R.drawable.menu_genre);
		btnMyMusic.setBackgroundResource(R.drawable.menu_my_music);
		btnRadiostation.setBackgroundResource(R.drawable.menu_radio_station);
		btnClip.setBackgroundResource(R.drawable.menu_clip);
		btnArtist.setBackgroundResource(R.drawable.menu_artist);
		btnOpenTrueID.setBackgroundResource(R.drawable.menu_trueid);
	}

	/**
	 * Does nothing when detached from an activity or when the host is not a
	 * CoreHomeFragmentActivity, so a click during teardown cannot reach a missing host.
	 */
	protected void switchFragment(Fragment f) {
		if (getActivity() == null)
			return;
		else if (getActivity() instanceof CoreHomeFragmentActivity) {

			CoreHomeFragmentActivity fca = (CoreHomeFragmentActivity) getActivity();
			fca.switchContent(f);
		}

	}

	/**
	 * When offline, this also shows the offline toast and clicks My Music. Every caller that gets
	 * false is therefore already on the offline page and only needs to skip its own action.
	 */
	public boolean isNetworkAvailable() {

		if (TrueAppUtility.isNetworkAvailable(getActivity())) {
			return true;
		} else {
			SuperToast
					.makeText(getActivity(), getString(R.string.msg_offline),
							R.drawable.background_red).show();
			btnMyMusic.performClick();
			return false;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Nulls the bound views, because the retained instance outlives its view and would
		// otherwise keep the destroyed views alive.
		ButterKnife.reset(this);
	}

}
