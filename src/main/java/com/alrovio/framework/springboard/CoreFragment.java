/*
 * Base fragment that shows the coming_soon layout and gives subclasses helpers that forward
 * navigation requests to the hosting activity. The helpers switch content, push onto the back
 * stack or toggle the side menus, but only when the host is a CoreHomeFragmentActivity; otherwise,
 * or when detached, they do nothing. It also owns one lazily created loading dialog, shown by
 * showLoading and hidden by dismissLoadingg, plus a title field that falls back to the
 * app_name_display string when null.
 */
package com.alrovio.framework.springboard;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.callback.AjaxStatus;
import com.alrovio.framework.springboard.Activities.CoreHomeFragmentActivity;
import com.alrovio.framework.springboard.WebEngine.api.LOG;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.R;

@SuppressLint("ValidFragment")
public class CoreFragment extends Fragment {
	protected ProgressDialog progressDialog;
	protected String TAG = "mymusic";
	protected String title = "";

	/**
	 * The title starts empty and is replaced only when the arguments bundle holds a page_title
	 * key.
	 */
	public CoreFragment() {
		title = "";
		Bundle arg = getArguments();
		if (arg != null) {
			if (arg.containsKey("page_title")) {
				title = arg.getString("page_title");
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With a null root the inflated view is not attached and takes no layout params from
		// container; the fragment manager adds it itself.
		return inflater.inflate(R.layout.coming_soon, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Only null triggers the fallback; an empty title, the initial value, is kept as is.
		if (title == null) {
			title = getString(R.string.app_name_display);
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

	/**
	 * Returns the status code carried by AjaxStatus, or 0 when status is null.
	 */
	protected int showMeta(AjaxStatus status) {
		if (status != null)
			return status.getCode();
		return 0;
	}

	/**
	 * The first call creates and shows a non-cancelable dialog bound to the current activity.
	 * Later calls reuse that instance and only show it if hidden, so the dialog stays tied to the
	 * activity it was first created with.
	 */
	protected void showLoading() {
		if (progressDialog == null) {
			progressDialog = ProgressDialog.show(getActivity(),
					"", "Loading...", false, false);
		} else if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	/**
	 * Does nothing when no dialog was created yet or it is already hidden, so it may be called
	 * unconditionally.
	 */
	protected void dismissLoadingg() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Only logs under TAG; subclasses override to react.
	 */
	public void onNetworkError() {
		LOG.e(TAG,"onNetworkError");

	}

}
