/*
 * Shows the signed-in user's display name and account name from the shared LinkParaHelper
 * singleton. The view is inflated and its two text fields are bound by ButterKnife in
 * onCreateView. They are filled in onActivityCreated, which runs after binding, and unbound in
 * onDestroyView.
 */
package com.alrovio.framework.springboard.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alrovio.framework.springboard.CoreFragment;
import com.alrovio.framework.springboard.WebEngine.Util.LinkParaHelper;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.R;

public class ProfileSettingFragent extends CoreFragment {
	
	@InjectView(R.id.profile_setting_displayname_text) TextView profileSettingDisplaynameText;
	@InjectView(R.id.profile_setting_account_text) TextView profileSettingAccountText;
	
	public static ProfileSettingFragent newInstance() {
		ProfileSettingFragent fragment = new ProfileSettingFragent();
		// The title goes into the inherited title field through setData, before the fragment is
		// shown.
		fragment.setData("Account Info");
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.profilesetting_feagment, null);
		// Binding must happen before onActivityCreated, which writes into these fields.
		ButterKnife.inject(this, view);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LinkParaHelper linkParaHelper = LinkParaHelper.getInstance();
		// The text is read once per activity creation, so later changes to LinkParaHelper only
		// appear when the fragment is recreated.
		profileSettingDisplaynameText.setText(linkParaHelper.getName());
		profileSettingAccountText.setText(linkParaHelper.getUsername());
	}

	
	@Override
	public void onDestroyView() {
	  super.onDestroyView();
	  // Unbinding after super releases the view references once the view hierarchy is gone.
	  ButterKnife.reset(this);
	}
	
	public void setData(String _title) {
		title = _title;
	}
}
