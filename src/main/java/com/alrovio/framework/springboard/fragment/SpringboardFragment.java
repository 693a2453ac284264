/*
 * Drives a side menu of springboard items. The menu is first shown from a copy persisted on disk,
 * then replaced by a JSON menu fetched through AQuery and written back to disk. arrData backs the
 * list adapter, and menuList mirrors the persisted file. Both are filled in onCreateView, and the
 * fetch needs the AQuery created in onActivityCreated. Clicking an item either opens its URL in a
 * WabFragment through the host CoreHomeFragmentActivity or runs a native action. onResume reflects
 * login state and shows the avatar, and it sets the linkParaHelper field that the about action
 * reads.
 */
package com.alrovio.framework.springboard.fragment;

import android.content.Intent;
import android.os.Bundle;

import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.alrovio.framework.springboard.Activities.CoreHomeFragmentActivity;
import com.alrovio.framework.springboard.Adapter.SpringboardListAdepter;
import com.alrovio.framework.springboard.ObjectEntry.SB_Item;
import com.alrovio.framework.springboard.ObjectEntry.SB_Page;
import com.alrovio.framework.springboard.ObjectEntry.SB_SubItems;
import com.alrovio.framework.springboard.Util.StatisticHelper;
import com.alrovio.framework.springboard.WebEngine.Util.Language;
import com.alrovio.framework.springboard.WebEngine.Util.LinkParaHelper;
import com.alrovio.framework.springboard.WebEngine.api.CordovaInterface;
import com.alrovio.framework.springboard.WebEngine.api.LOG;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.R;
import com.alrovio.mobile.android.truelifecommon.Views.AboutDialog;
import com.alrovio.mobile.android.util.file.CacheObj;
import com.alrovio.mobile.android.util.file.UtilFileObject;
import com.alrovio.mobile.android.util.imageloader.CacheImageLoader;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class SpringboardFragment extends ListFragment {
	protected String TAG = "Alrovio";
	protected AQuery aq;

	protected int lastPosition = 0;
	/**
	 * showMeta indexes this array with AjaxStatus.getSource(), so its order must match AQuery's
	 * source codes, where 1 to 4 are network, datastore, file and memory.
	 */
	private static String[] SOURCE = new String[] {  "", "NETWORK", "DATASTORE", "FILE", "MEMORY" };

	/**
	 * This is the live list the adapter renders; it is mutated directly and followed by
	 * notifyDataSetChanged.
	 */
	private List<SB_Item> arrData;
	private SpringboardListAdepter adapter;

	private Button btnLang;
	private Button btnSignout;
	protected ImageView quickContactBadge;

	protected TextView txtUserName;
	protected TextView txtName;
	
	private CordovaInterface context;
	
	private Language language;

	private CacheObj cache = null;

	private Handler handler = new Handler();
	private UtilFileObject menu_file = null;
	/**
	 * After onCreateView this is never null; an empty list means no persisted menu.
	 */
	private List<SB_Item> menuList = null;
	/**
	 * This is assigned in onResume, and the about action in onListItemClick depends on it.
	 */
	private LinkParaHelper linkParaHelper;
	
	public void setContext(CordovaInterface context) {
		this.context = context;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.springboard, null);

		cache = new CacheObj(getActivity(), getString(R.string.cache_name));

		language = new Language();
		
		btnLang = (Button) rootView.findViewById(R.id.btnLang);
		btnSignout = (Button) rootView.findViewById(R.id.homeactivity_button_signout);
		quickContactBadge = (ImageView) rootView.findViewById(R.id.quickContactBadge);
		quickContactBadge.setImageResource(R.drawable.app_icon);
		txtUserName = (TextView) rootView.findViewById(R.id.txtUserName);
		txtName = (TextView) rootView.findViewById(R.id.txtName);
		
		btnLang.setText(language.getLanguage());

		arrData = new ArrayList<SB_Item>();
		adapter = new SpringboardListAdepter(getActivity(), arrData);

		setListAdapter(adapter);

		btnLang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reselecting item 0 reopens the first entry so its title follows the new
				// language.
				language.toggleLanguage();
				btnLang.setText(language.getLanguage());
				if (arrData.size() > 0)
					setSelectItem(0);
				adapter.notifyDataSetChanged();
			}
		});

		String fObject_config_path = getActivity().getFilesDir()
				.getAbsolutePath();

		// The menu is persisted at filesDir/ followed by app_name_api and fobject_menu
		// concatenated with no separator between them.
		menu_file = new UtilFileObject(fObject_config_path + "/"
				+ getString(R.string.app_name_api)
				+ getString(R.string.fobject_menu));

		// The stored object is cast straight to ArrayList, so whatever was written by
		// menu_file.write must be that type.
		menuList = (ArrayList<SB_Item>) menu_file.read();

		if (menuList == null) {
			menuList = new ArrayList<SB_Item>();
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// aq is created here, so callSpringBoard is only valid from this point on.
		aq = new AQuery(getActivity());
		getListView().setTextFilterEnabled(true);
		getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		// show the cached menu until the remote one arrives
		if (menuList != null && arrData.size() == 0 && menuList.size() > 0) {

			arrData.addAll(menuList);
			adapter.notifyDataSetChanged();
		}
		
		// The fetch always runs on activity creation, even when the cached menu has just been
		// shown.
		callSpringBoard();
	}

	@Override
	public void onResume() {
		super.onResume();
		// This refetches only when a cached menu exists but nothing is displayed yet.
		if (menuList != null && arrData.size() == 0 && menuList.size() > 0) {
			callSpringBoard();
		}
		language = new Language();
		btnLang.setText(language.getLanguage());
		adapter.notifyDataSetChanged();
		
		linkParaHelper = LinkParaHelper.getInstance();
		// An empty SSOID means signed out; in that case the avatar and name views keep whatever
		// they showed before.
		if (linkParaHelper.getSSOID().equals("")) {
			btnSignout.setText("Log in");
		}
		else {
			btnSignout.setText("Log out");
			try {
				// The avatar URL is api_avatar followed by the SSOID and
				// "/avatar?key=1&w=70&h=70", which asks for a 70 by 70 image.
				String api_avatar = getActivity().getString(R.string.api_avatar)
				+ linkParaHelper.getSSOID()
				+ "/avatar?key=1&w=70&h=70";
				CacheImageLoader.getInstance(
						getActivity()).load(
						quickContactBadge, api_avatar, true);
				txtName.setText(linkParaHelper.getName());
				txtUserName.setText(linkParaHelper.getUsername());
			} catch (Exception e) {
			}
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// The view argument is never used, which lets setSelectItem pass null. Each item must have
		// a non-null type, and non-webview items must also have a non-null template.
		SB_Item childrenItem = arrData.get(position);
		String title = "";
		// The displayed title follows the language. pageTitle always uses getTitle(), so analytics
		// get the same label whatever the language.
		if (language.isTH())
			title = childrenItem.getTitle();
		else
			title = childrenItem.getTitleEN();
		String template = childrenItem.getTemplate();
		String pageTitle = String.valueOf(childrenItem.getTitle());
		
		
		if (childrenItem.getType().equals("webview")) {
			LinkParaHelper linkParaHelper = LinkParaHelper.getInstance();
			// getUrlWithPara adds the shared link parameters to the item URL before it is loaded
			// in the web fragment.
			String url = linkParaHelper.getUrlWithPara(childrenItem.getUrl());
			WabFragment fragment = new WabFragment();
			fragment.init(context, url, null, title);
			switchFragment(fragment);
			String.format(getString(R.string.analy_lv_c), pageTitle);
			StatisticHelper.getInstance().pageTracker(getActivity(), String.format(getActivity().getString(R.string.analy_lv_c), pageTitle), pageTitle);

		}
		else {
			if (template.equalsIgnoreCase("qrcode")) {
				// The QR scanner is a separate activity, so the highlight goes back to the
				// previously selected row and lastPosition stays the same.
				startActivityLibrary("com.alrovio.mobile.android.qrcode.CaptureActivity");
				l.setItemChecked(lastPosition, true);
				position = lastPosition;
			}
			else if (template.equalsIgnoreCase("about")) {
				// This uses the linkParaHelper field set in onResume, not the local variable of
				// the webview branch.
				AboutDialog aboutDialog = new AboutDialog(getActivity(), getString(R.string.app_name_api),
						linkParaHelper.getSSOID(), linkParaHelper.getEMail(), null, getString(R.string.build_number));
				aboutDialog.show();
				l.setItemChecked(lastPosition, true);
				position = lastPosition;
			}
			else {
				// This is a hook for subclasses. It returns the row to record as selected, and the
				// default keeps the clicked position.
				position = specificMenu(childrenItem, l, position);
			}
			String.format(getString(R.string.analy_native), template);
			StatisticHelper.getInstance().pageTracker(getActivity(), String.format(getActivity().getString(R.string.analy_lv_c), pageTitle), pageTitle);

		}
		
		lastPosition = position;
		l.setItemChecked(lastPosition, true);
	}

	/**
	 * Get Api String
	 */
	public String getSpringboardAPI() {

		Display display = getActivity().getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		// Integer division gives the screen width in whole inches; for example, 1080 px at 480 dpi
		// gives 2.
		int width = outMetrics.widthPixels / outMetrics.densityDpi;

		String api = getString(R.string.api_springboard) + "&app_id="
				+ getString(R.string.springboard_id) + "&appname="
				+ getString(R.string.app_name_api) + "&config_ver="
				+ getString(com.alrovio.mobile.android.media.R.string.app_version) + "&appversion"
				+ "=" + getString(com.alrovio.mobile.android.media.R.string.app_version) + "&w=" + width;

		// Spaces taken from resource strings are encoded for the URL, so "a b" becomes "a%20b".
		api = api.replaceAll(" ", "%20");
		LOG.d(TAG, "SpringBoard API : " + api);
		return api;
	}

	/**
	 * Fire intern activity
	 * 
	 * @param className
	 *            (Activity classname)
	 */
	public void startActivityLibrary(String className) {
		try {
			// The activity is resolved by name at runtime, so a class missing from the app is
			// logged instead of crashing the click.
			Intent intent = new Intent(getActivity(), Class.forName(className));
			intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
			getActivity().startActivity(intent);
		} catch (ClassNotFoundException e) {
			LOG.e(TAG, "ClassNotFoundException", e);
		} catch (Exception e) {
			LOG.e(TAG, "Error", e);
		}
	}
	
	protected void switchFragment(Fragment fragment) {
        if (getActivity() == null)
            return;

        // Any host other than CoreHomeFragmentActivity ignores the request silently.
        if (getActivity() instanceof CoreHomeFragmentActivity)
        {
        	CoreHomeFragmentActivity fca = (CoreHomeFragmentActivity) getActivity();
            fca.switchContent(fragment);
        }
    }

	/**
	 * Builds a log line such as "Source:NETWORK\nResponse Code:200\nDuration:35ms", with the
	 * server message added for any code other than 200.
	 */
	protected String showMeta(AjaxStatus status) {
		String meta = "";

		if (status != null) {

			meta = "Source:" + SOURCE[status.getSource()] + "\nResponse Code:" + status.getCode() + "\nDuration:"
					+ status.getDuration() + "ms";

			if (status.getCode() != 200) {
				meta += "\nMessage:" + status.getMessage();
			}
		}

		return meta;
	}

	public void callSpringBoard() {
		// The cache timeout comes from a resource string and must parse as an integer, or parseInt
		// throws before the request starts.
		aq.ajax(getSpringboardAPI(), InputStream.class,
				Integer.parseInt(getString(R.string.cache_timeout)),
				new AjaxCallback<InputStream>() {

					@Override
					public void callback(String url, InputStream data,
										 AjaxStatus status) {
						LOG.d(TAG + ".callSpringBoard", "------- URL : " + url);
						LOG.d(TAG + ".callSpringBoard",	"------- showMeta : " + showMeta(status));

						// A null stream means the request failed. Invalidating the status stops
						// AQuery from caching that result.
						if (data != null) {

							ObjectMapper om = new ObjectMapper();
							try {
								SB_Page page = om.readValue(data, SB_Page.class);
								LOG.d(TAG + ".callSpringBoard",	"------- print : " + page);
								// Items sit two levels deep, under
								// page.getPages().getPages().getItem().
								List<SB_Item> items = page.getPages().getPages().getItem();
								
								// This loop and the inner one only log titles; nested sub_items
								// stay inside their parent items.
								for (int i = 0; i < items.size(); i++) {
		
									LOG.d(TAG + ".callSpringBoard",
											"Title = " + items.get(i).getTitle());
		
									SB_SubItems subItem = items.get(i).getSub_items();
		
									if (subItem != null) {
										List<SB_Item> subMenu = subItem.getSub_item();
										for (int idx = 0; idx < subMenu.size(); idx++) {
											LOG.d(TAG + ".callSpringBoard",
													"subMenu = "
														+ subMenu.get(idx).getTitle());
										}
									}
								}
								
								// The server list replaces the displayed list completely.
								arrData.clear();
								arrData.addAll(items);
								
								// Selecting item 0 and refreshing are posted to the handler, so
								// they run after this callback returns.
								handler.post(new Runnable() {
								
									@Override
									public void run() {
										if (arrData.size() > 0)
											setSelectItem(0);
										adapter.notifyDataSetChanged();
									}
								});
							} catch (IOException e) {
								// On a parse failure arrData keeps its previous contents, which
								// may be the cached menu. The block below then writes those
								// contents back to disk.
								status.invalidate();
								e.printStackTrace();
								LOG.e(TAG + ".callSpringBoard", "Springboard Error ", e);
							}

							try {
								if (arrData.size() > 0) {
									try {
										// menuList is emptied first so the file holds exactly the
										// current items and no duplicates.
										menuList.clear();
									} catch (Exception e) {
									}
									menuList.addAll(arrData);
									// The new menu is persisted so the next launch can show it
									// before the network answers.
									menu_file.write(menuList);
								} else {
									status.invalidate();
									
									// fall back to the cached menu
									if (menuList != null
											&& menuList.size() > 0) {
										// The cached items are added to an empty list, then item 0
										// is selected and the view refreshed on the handler.
										arrData.addAll(menuList);
										handler.post(new Runnable() {

											@Override
											public void run() {
												setSelectItem(0);
												adapter.notifyDataSetChanged();
											}
										});
									} else {
										status.invalidate();
									}
								}
							} catch (Exception e) {
								status.invalidate();
								LOG.e(TAG + ".callSpringBoard", "Error", e);
							}
						} else {
							status.invalidate();
							LOG.e(TAG + ".callSpringBoard",	"springBoardCallback : Fail!!!");
						}


					}
				});
	}
	
	/**
	 * The default returns the clicked position unchanged; subclasses override this to handle other
	 * templates.
	 */
	protected int specificMenu(SB_Item childrenItem, ListView lv, int position) {
		return position;
	}
	
	public void setSelectItem(int position) {
		// This runs the full click path for the row, including navigation and analytics, not just
		// the highlight.
		onListItemClick(getListView(), null, position, 0);
    }
	
	protected void addAllData(final List<SB_Item> data) {
		// Adding is deferred to the handler, unlike clearData, which changes the list at once. A
		// clear followed by an add therefore still leaves the new data in place.
		handler.post(new Runnable() {
			@Override
			public void run() {
				arrData.addAll(data);
				adapter.notifyDataSetChanged();
			}
		});
	}
	
	protected void clearData() {
		arrData.clear();
		adapter.notifyDataSetChanged();
	}
}
