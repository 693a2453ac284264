/*
 * Lists the user's downloaded items of one type from the local database, or a placeholder for that
 * type when there are none. onCreate reads the type, title and user id from the intent extras and
 * then calls init. init queries the tbl_mydownload table and either hands the rows to
 * MyDownloadAdapter to render into the list or shows the empty frame.
 */
package com.alrovio.framework.springboard.Activities;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrovio.framework.springboard.Adapter.MyDownloadAdapter;
import com.alrovio.framework.springboard.CoreActivity;
import com.alrovio.framework.springboard.WebEngine.DataModel.DatabasePoolAdapter;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.R;

import java.util.HashMap;
import java.util.List;

public class MyDownloadListActivity extends CoreActivity {
	
	String THIS_FILE = "/MyDownloadListActivity";
	
	private String TYPE = "";
	private String TITLE = "";
	private String USER_ID = "";
	
	private ListView mydownload_itemlist = null;
	private RelativeLayout mydownload_nocontent_frame = null;
	private ImageView mydownload_itemlist_bg = null;
	private TextView mydownload_itemlist_bg_title = null;
	
	/**
	 * onCreate expects the launching intent to carry extras with "type", "title" and "user_id".
	 */
	private Bundle extras = null;
	
	Handler handler = new Handler();
	private List<HashMap<String,String>> item = null;
	private MyDownloadAdapter adapter = null;
	

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back finishes the activity. The method returns false for every key, including back, so
		// none is reported as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{	
			finish();
			return false;
		}
		return false;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mydownload_activity);
		
		extras = getIntent().getExtras();
		TYPE = extras.getString("type");
		TITLE = extras.getString("title");
		USER_ID = extras.getString("user_id");
		
		init();
	}

	private void init(){
		mydownload_itemlist = (ListView)findViewById(R.id.mydownload_itemlist);
		mydownload_nocontent_frame = (RelativeLayout)findViewById(R.id.mydownload_nocontent_frame);
		mydownload_itemlist_bg = (ImageView)findViewById(R.id.mydownload_itemlist_bg);
		mydownload_itemlist_bg_title = (TextView)findViewById(R.id.mydownload_itemlist_bg_title);
		
		// Rows are filtered by user id and type from the tbl_mydownload table; the result is used
		// as a list of string maps.
		item = DatabasePoolAdapter.getInstance(this).getMyDownloadList(USER_ID,TYPE,"tbl_mydownload","");
		if(item.size()>0){
			mydownload_nocontent_frame.setVisibility(View.GONE);
			// The adapter gets the list view and fills it itself in render.
			adapter = new MyDownloadAdapter(this,mydownload_itemlist,USER_ID,item);
			adapter.render();
		}else{
			// No downloads: show the empty placeholder for the content type.
			mydownload_nocontent_frame.setVisibility(View.VISIBLE);
			
			// Type is compared without regard to case; any type other than audio or video,
			// including an empty one, gets the photo placeholder.
			if(TYPE.equalsIgnoreCase("audio")){
				mydownload_itemlist_bg.setImageResource(R.drawable.noaudio);
				mydownload_itemlist_bg_title.setText(R.string.mystuff_textview_011);
			}else if(TYPE.equalsIgnoreCase("video")){
				mydownload_itemlist_bg.setImageResource(R.drawable.noclip);
				mydownload_itemlist_bg_title.setText(R.string.mystuff_textview_010);
			}else{
				mydownload_itemlist_bg.setImageResource(R.drawable.nophoto);
				mydownload_itemlist_bg_title.setText(R.string.mystuff_textview_012);
			}
		}
	}
	
}
