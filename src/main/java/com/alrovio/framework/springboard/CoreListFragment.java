/*
 * List-fragment counterpart of CoreFragment: it inflates the same coming_soon layout and offers
 * the same helpers that forward navigation to a hosting CoreHomeFragmentActivity and read status
 * codes. It also pushes its title to the activity's title once the activity exists. The title
 * comes from the one-argument constructor and falls back to the app_name_display string.
 */
package com.alrovio.framework.springboard;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.callback.AjaxStatus;
import com.alrovio.framework.springboard.Activities.CoreHomeFragmentActivity;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.R;

@SuppressLint("ValidFragment")
public class CoreListFragment extends ListFragment {
	protected String TAG = "mymusic";
	private String title = "";

	public CoreListFragment() {
		title = "";
	}

	/**
	 * Android recreates fragments through the no-argument constructor, so a title given here is
	 * not restored after recreation and the fallback is shown; the lint suppression on the class
	 * covers this constructor.
	 */
	public CoreListFragment(String title) {
		this.title = title;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.coming_soon, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Unlike CoreFragment, an empty title also triggers the fallback.
		if (title == null || title.equals("")) {
			title = getString(R.string.app_name_display);
		}
		// Any exception while setting the activity title is ignored, and the fragment carries on.
		try {
			getActivity().setTitle(title);
		} catch (Exception e) {
		}
	}

	protected void switchFragment(final Fragment fragment) {
		if (getActivity() == null)
			return;
		if (getActivity() instanceof CoreHomeFragmentActivity) {
			CoreHomeFragmentActivity fca = (CoreHomeFragmentActivity) getActivity();
			fca.switchContent(fragment);
		}
	}

	protected void toggleLeftMenu() {
		if (getActivity() == null)
			return;
		if (getActivity() instanceof CoreHomeFragmentActivity) {
			((CoreHomeFragmentActivity) getActivity()).toggleLeftMenu(null);
		}
	}

	protected void toggleRightMenu() {
		if (getActivity() == null)
			return;
		if (getActivity() instanceof CoreHomeFragmentActivity) {
			((CoreHomeFragmentActivity) getActivity()).toggleRightMenu(null);
		}
	}

	protected void addFragmentToStack(final Fragment fragment) {
		if (getActivity() == null)
			return;
		if (getActivity() instanceof CoreHomeFragmentActivity) {
			CoreHomeFragmentActivity fca = (CoreHomeFragmentActivity) getActivity();
			fca.addFragmentToStack(fragment);
		}
	}

	protected int showMeta(AjaxStatus status) {
		if (status != null)
			return status.getCode();
		return 0;
	}


}
