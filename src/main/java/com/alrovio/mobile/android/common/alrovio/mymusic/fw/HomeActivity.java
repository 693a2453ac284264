package com.alrovio.mobile.android.common.alrovio.mymusic.fw;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.alrovio.framework.springboard.Activities.CoreHomeFragmentActivity;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Activities.MusicPlayerActivity;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Activities.SearchActivity;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Fragments.StaticSpringBoard;

/**
 * The app's home: StaticSpringBoard in the left menu picks the page shown in the content frame.
 */
public class HomeActivity extends CoreHomeFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getActionBar() != null) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
			getActionBar().setHomeAsUpIndicator(R.drawable.ic_drawer);
		}
		if (savedInstanceState == null)
			setMenu(R.id.menu_frame, new StaticSpringBoard());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 1000, 0, R.string.txt_search).setIcon(R.drawable.ic_search)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		menu.add(0, 100, 1, "Player").setIcon(R.drawable.header_bt_player)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			toggleLeftMenu(null);
			return true;
		case 100:
			startActivity(new Intent(this, MusicPlayerActivity.class));
			return true;
		case 1000:
			startActivity(new Intent(this, SearchActivity.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
