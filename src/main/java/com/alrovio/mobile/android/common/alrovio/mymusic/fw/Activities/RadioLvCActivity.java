/*
 * Shows the music shelf of one radio station, chosen by the "title" and "content_id" extras, using
 * the list handling of CoreContentActivity; Clear calls favoriteClearContent and Delete does
 * nothing.
 */
package com.alrovio.mobile.android.common.alrovio.mymusic.fw.Activities;

import android.os.Bundle;
import android.view.View;

import com.alrovio.mobile.android.common.alrovio.mymusic.fw.ParserDataModel.MusicItem;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.R;

import java.util.ArrayList;

public class RadioLvCActivity extends CoreContentActivity {



	private String content_id = "";
	private String title = "Radio Station";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		
		super.onCreate(savedInstanceState);
		Bundle b = getIntent().getExtras();
		// If extras exist but a key is missing, getString returns null and replaces the default
		// value.
		if (b != null)
		{
			title = b.getString("title");
			content_id = b.getString("content_id");
		}
		
		aq.id(R.id.txtMainTitle).text(title);
		aq.id(R.id.imgMain).image(R.drawable.wrapper_mymusic_icon_small_playlist);
		
		// Hides the main menu zone of the base layout on this screen.
		findViewById(R.id.zoneMainMenu).setVisibility(View.GONE);

	}
	

	
	@Override
	public	String	getPageTitle()
	{
		return  getString(R.string.txt_radio);
	}
	
	@Override
    public	String getApiContentReceive(int paging)
    {
		// Every paging value yields the same shelf request for content_id.
		return mMusicApi.getMusicShelf(content_id);
    }
	
	
	@Override
	public	void getApiContentDelete(String content_id)
	{
		
	}
	
	@Override
	void getApiDeleteButton()
	{
		
	}
	
	@Override
	void getApiClearButton(ArrayList<MusicItem> arrItem)
	{
		mMusicApi.favoriteClearContent(arrItem);
	}
	


	
}
