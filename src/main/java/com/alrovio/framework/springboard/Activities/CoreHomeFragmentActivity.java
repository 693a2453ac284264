package com.alrovio.framework.springboard.Activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.alrovio.mobile.android.common.alrovio.mymusic.fw.R;

/**
 * Drawer host: the content frame holds the current page, the left and right menus slide over it.
 */
public class CoreHomeFragmentActivity extends FragmentActivity {
	protected DrawerLayout drawerLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
	}

	/** Puts a page into the content frame, dropping the pages stacked on it, and closes the menus. */
	public void switchContent(Fragment fragment) {
		getSupportFragmentManager().popBackStack(null, android.support.v4.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commitAllowingStateLoss();
		drawerLayout.closeDrawers();
	}

	/** Pushes a page over the current one; Back returns to it. */
	public void addFragmentToStack(Fragment fragment) {
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment)
				.addToBackStack(null).commitAllowingStateLoss();
		drawerLayout.closeDrawers();
	}

	/** Puts a fragment into the left (menu_frame) or right (menu_frame_two) menu. */
	protected void setMenu(int frameId, Fragment fragment) {
		getSupportFragmentManager().beginTransaction().replace(frameId, fragment).commitAllowingStateLoss();
	}

	public void toggleLeftMenu(View v) {
		toggle(GravityCompat.START);
	}

	public void toggleRightMenu(View v) {
		toggle(GravityCompat.END);
	}

	private void toggle(int gravity) {
		if (drawerLayout.isDrawerOpen(gravity))
			drawerLayout.closeDrawer(gravity);
		else
			drawerLayout.openDrawer(gravity);
	}

	@Override
	public void onBackPressed() {
		if (drawerLayout.isDrawerOpen(GravityCompat.START) || drawerLayout.isDrawerOpen(GravityCompat.END))
			drawerLayout.closeDrawers();
		else
			super.onBackPressed();
	}
}
