package com.alrovio.mobile.android.common.alrovio.mymusic.fw.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/** Pages through a list of fragments (banners, concerts). */
public class MusicPagerAdapter extends FragmentPagerAdapter {
	private final ArrayList<Fragment> fragments;

	public MusicPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
