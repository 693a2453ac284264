/*
 * Binds the two account text views of ProfileSettingFragent to views found by id in a source view
 * or activity. It clears those bindings again when the view is torn down. ButterKnife calls inject
 * and reset through its Injector interface.
 */
package com.alrovio.framework.springboard.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alrovio.mobile.android.common.alrovio.mymusic.fw.R;

public class ProfileSettingFragent$$ViewInjector implements ButterKnife.Injector<ProfileSettingFragent> {
	
	/**
	 * findRequiredView fails with the quoted field description if either id is absent from the
	 * inflated layout.
	 */
	public void inject(final ButterKnife.Finder finder, final ProfileSettingFragent target, Object source)
	{
		View view;
		view = finder.findRequiredView(source, R.id.profile_setting_displayname_text, "field 'profileSettingDisplaynameText'");
		target.profileSettingDisplaynameText = (TextView) view;
		view = finder.findRequiredView(source, R.id.profile_setting_account_text, "field 'profileSettingAccountText'");
		target.profileSettingAccountText = (TextView) view;
		
	}
	
	/**
	 * Nulling both fields keeps no reference to views after the fragment's view is destroyed.
	 */
	public void reset(final ProfileSettingFragent target)
	{
		target.profileSettingDisplaynameText = null;
		target.profileSettingAccountText = null;
		
	}
}
