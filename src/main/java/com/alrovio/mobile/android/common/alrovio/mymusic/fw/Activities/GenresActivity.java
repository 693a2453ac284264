package com.alrovio.mobile.android.common.alrovio.mymusic.fw.Activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.RelativeLayout;

import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Fragments.MusicGenresFragment;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.R;

/** One genre's songs (extras cat_id, cat_title), as a shelf. */
public class GenresActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_stack);
		String title = getIntent().getStringExtra("cat_title");
		setTitle(title);
		if (savedInstanceState == null) {
			RelativeLayout rootView = (RelativeLayout) findViewById(R.id.rootLayout);
			getSupportFragmentManager().beginTransaction().add(R.id.rootLayout,
					MusicGenresFragment.newInstance(title, getIntent().getStringExtra("cat_id"), "2236318", rootView)).commit();
		}
	}
}
