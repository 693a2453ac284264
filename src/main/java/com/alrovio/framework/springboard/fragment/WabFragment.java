/*
 * Hosts a CordovaWebView page under a header with a title and a menu button. init must be called
 * first to supply the URL, the DroidScript bridge and the title. onCreateView builds the header,
 * then posts a task that exposes DroidScript to JavaScript and loads the URL. onResume can later
 * load a callback URL that the web view has stored once enough resumes have been skipped. A
 * "reload" options item reloads the page, and page views with http URLs are reported to
 * StatisticHelper.
 */
package com.alrovio.framework.springboard.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrovio.framework.springboard.Activities.CoreHomeFragmentActivity;
import com.alrovio.framework.springboard.WebEngine.CordovaWebView;
import com.alrovio.framework.springboard.WebEngine.DroidScript;
import com.alrovio.framework.springboard.WebEngine.api.CordovaInterface;
import com.alrovio.framework.springboard.WebEngine.api.LOG;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Helper.StatisticHelper;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.R;

public class WabFragment extends Fragment {

	private CordovaWebView appView;
	private ImageView header_btnmenu;
	private TextView header_title;
	
	private String url;
	private Handler handler = new Handler();
	protected DroidScript droidScript;
	CordovaInterface context;
	private View mainView;
	/**
	 * Counts resumes skipped while a callback URL is pending; it is reset to 0 after that URL
	 * loads.
	 */
	private int skipCount = 0;
	
	private String title = "";
	private String TAG = "WabFragment";
	private String content_id = "";
	
	
	public void init(CordovaInterface context,String _url,DroidScript droidScript,
			 String title) {
		this.context = context;
		url=_url;
		this.droidScript= droidScript;
		// When no title is given, the app's display name is used, which needs the fragment to have
		// a context at this point.
		if (title != null)
			this.title = title;
		else
			this.title = getString(R.string.app_name_display);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view itself.
		mainView = inflater.inflate(R.layout.ex_main, container, false);
		appView = (CordovaWebView) mainView.findViewById(R.id.mainView);
		header_btnmenu = (ImageView) mainView.findViewById(R.id.header_btnmenu);
		header_title = (TextView) mainView.findViewById(R.id.header_title);
		
		try {
			if (title == null) {
				getActivity().setTitle(R.string.app_name_display);
				title = getString(R.string.app_name_display);
			}
			else {
				getActivity().setTitle(title);
			}
		} catch (Exception e) {
		}
		try {
			// If the TBold font asset cannot be loaded, the header keeps the default typeface.
			Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/TBold.ttf");
			header_title.setTypeface(font);
		} catch (Exception e2) {
		}
		header_title.setText(title);
		header_title.setTextSize(30);
		header_btnmenu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toggleLeftMenu();
			}
		});
		// clear web history
		getAppView().clearHistory();
		
		// Posting delays adding the bridge and loading the URL until after the view has been
		// returned. Any exception there is swallowed and leaves the page blank.
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				try {
					// Page scripts reach the droidScript object under the global name DroidScript.
					getAppView().addJavascriptInterface(droidScript, "DroidScript");
					getAppView().loadUrl(url);
					keepStat(url);
				} catch (Exception e) {
				}
			}
		});
		
		return mainView;
	}

	private void keepStat(String _url) {
		if (_url.contains("http")) {
			String.format(getString(R.string.analy_lv_d), title, content_id);
			StatisticHelper.getInstance().pageTracker(getActivity(), String.format(getString(R.string.analy_lv_d), title, content_id), title);		
		}
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
		
	}

	@Override
	public void onResume() {
		super.onResume();
		LOG.d(TAG, "WabFragment : onResume : skipCount = " + skipCount);
		LOG.d(TAG, "WabFragment : onResume : getUrlCallback = " + appView.getUrlCallback());
		if (appView != null && appView.getUrlCallback() != null && !appView.getUrlCallback().equals("")) {
			// The callback URL loads only when skipCount reaches the web view's skip count. With a
			// count of 2, resumes one and two raise skipCount to 1 and 2, and the third resume
			// loads it.
			if (skipCount == appView.getSkipCountCallback()) {
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						String _url = appView.getUrlCallback();
						appView.loadUrl(_url);
						keepStat(_url);
						// Clearing the callback and resetting skipCount stops the same URL from
						// loading on the next resume.
						appView.setUrlCallback("");
						skipCount = 0;
					}
				},1000);
			}
			else
				skipCount++;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The web view is destroyed with the fragment, so getAppView must not be used afterwards.
		getAppView().destroy();
		unregisterForContextMenu(mainView);
	}
	
	public void webClearHistory() {
		try {
			getAppView().clearHistory();
		} catch (Exception e) {
		}
	}

	public CordovaWebView getAppView() {
		return appView;
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The item is matched by its title in onOptionsItemSelected, so the text "reload" must
		// stay the same in both places.
		menu.add(0, 1, 0, "reload").setIcon(R.drawable.ic_refresh).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled;
		if (item.getTitle().equals("reload")) {
			if (this.appView != null)
				this.appView.reload();
			handled = true;
		} else {
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}
	
	protected void toggleLeftMenu() {
		if (getActivity() == null)
			return;

		if (getActivity() instanceof CoreHomeFragmentActivity)
		{
			CoreHomeFragmentActivity fca = (CoreHomeFragmentActivity) getActivity();
			// The host activity receives this fragment's root view so it can toggle the left menu
			// beside it.
			fca.toggleLeftMenu(getView());
		}
	}
}
