/*
 * Shows the signed-in user's lifestyle preferences as a reorderable list and saves the chosen
 * order back to the server. onCreate reads the user id and access token from a cached login config
 * file, builds the layout in code and requests the preference list. rendercallback parses the JSON
 * reply into list_data and binds a DragNDropLifeStyleAdapter on the main thread. The Edit menu
 * item starts an action mode, turns on drag mode and snapshots the list; back while mMode is set
 * rebuilds the list from that snapshot. Closing the action mode sends the ids whose status is not
 * off, in list order, then reloads the list from the server.
 */
package com.alrovio.framework.springboard.Activities;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Html;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alrovio.framework.springboard.CoreActivity;
import com.alrovio.framework.springboard.Extention.DragListener;
import com.alrovio.framework.springboard.Extention.DragNDropLifeStyleAdapter;
import com.alrovio.framework.springboard.Extention.DragNDropListView;
import com.alrovio.framework.springboard.Extention.DropListener;
import com.alrovio.framework.springboard.Extention.RemoveListener;
import com.alrovio.framework.springboard.WebEngine.api.LOG;
import com.alrovio.mobile.android.callback.ResponseCallback;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.R;
import com.alrovio.mobile.android.util.file.CacheObj;
import com.alrovio.mobile.android.util.file.UtilFileObject;
import com.alrovio.mobile.android.util.http.UtilHttpConnection;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @class LifeStyleSettingActivity
 * @brief Setting Life style.
 * 
 */
public class LifeStyleSettingActivity extends CoreActivity implements AdapterView.OnItemClickListener , ResponseCallback{
	String THIS_FILE = "/LifeStyleSettingActivity";
	
	private LinearLayout lifestylesettingactivity_main_layout;
	private ListView lifestylesettingactivity_list_content;
	/**
	 * Rows are maps with the string keys "title", "id" and "status"; the list is replaced as a
	 * whole on each successful load and on a back-key restore, and the adapter is built on it.
	 */
	private List<HashMap<String, Object>> list_data;;
	/**
	 * Non-null only from the start of the edit action mode until onDestroyActionMode; onKeyDown
	 * uses it to choose between restoring the list and finishing the activity.
	 */
	private ActionMode mMode;
	
	JSONObject rawdata;
	/**
	 * Built on the thread that creates the activity, so its runnables run on the main thread;
	 * rendercallback posts every view change through it.
	 */
	Handler threadHandler = new Handler();
	private CacheObj cache = null;
	private String fObject_config_name = "";
	private String fObject_config_path = "";
	private UtilFileObject file = null;
	private HashMap<String, String> login_config = null;
	private String USER_ID = "";
	private String FILE_NAME = "";
	private String api_avatar = "";
	private String ACCESS_TOKEN = "";
	/**
	 * Snapshot of list_data taken when editing starts. Each row map is cloned, so a put on a row
	 * during editing does not reach the snapshot.
	 */
	private List<HashMap<String, Object>> tmp_list_data;
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try {
			//-Delay to set title.
			threadHandler.postDelayed(new Runnable() {
				public void run() {
					LifeStyleSettingActivity.this.setTitle("LifeStyle Setting");
				}
			}, 200);
		} catch (Exception e) {
		}
		
		//-Cache path and login config.
		cache = new CacheObj(this, getString(R.string.cache_name));
		fObject_config_name = this.getString(R.string.fobject_login_config);
		// For a cache id of "abc" this gives <external storage>/abc/cache/setting, and the config
		// file sits directly inside it under the configured name.
		fObject_config_path = Environment.getExternalStorageDirectory() + "/" + cache.getcacheId() + "/cache/setting";
		file = new UtilFileObject(fObject_config_path + "/" + fObject_config_name);
		// The stored object is cast to a string map. String.valueOf turns a missing key into the
		// text "null" rather than throwing, so the requests below are still sent.
		login_config = (HashMap<String, String>) file.read();
		USER_ID = String.valueOf(login_config.get("userid"));
		ACCESS_TOKEN = String.valueOf(login_config.get("access_token"));
		//--------------------------------------------------------------------
		
		lifestylesettingactivity_main_layout = new LinearLayout(this);
		lifestylesettingactivity_main_layout.setBackgroundResource(R.color.gray_soft);
		lifestylesettingactivity_main_layout.setOrientation(LinearLayout.VERTICAL);
		lifestylesettingactivity_main_layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		
		//----------------- Set Header TextView ---------------
		TextView txt_header = new TextView(this);
		txt_header.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1));
		txt_header.setTextColor(Color.parseColor("#FFFFFF"));;
		txt_header.setText(Html.fromHtml("<b>LifeStyle Setting</b>"));
		txt_header.setGravity(Gravity.CENTER);
		
		RelativeLayout lineart_menu = new RelativeLayout(this);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		lineart_menu.setLayoutParams(lp);
		lineart_menu.setBackgroundColor(Color.parseColor("#000000"));
		
		//----------------- Set Header TextView ---------------
		
		lifestylesettingactivity_list_content = new DragNDropListView(this);
		lifestylesettingactivity_list_content.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1));
		lifestylesettingactivity_list_content.setCacheColorHint(Color.parseColor("#00000000"));
		lifestylesettingactivity_main_layout.addView(lifestylesettingactivity_list_content);
		
		setContentView(lifestylesettingactivity_main_layout);
		
		// The "|" in the token is sent as %7C, so a token "a|b" goes out as "a%7Cb". The reply
		// comes back to rendercallback under the key "api_get_preference_by_access_token".
		String url = getString(R.string.api_get_preference_by_access_token) + "&uid=" + USER_ID + "&access_token=" + ACCESS_TOKEN.replace("|", "%7C");
		LOG.d(TAG, "url : " + maskToken(url));
		UtilHttpConnection.get(this, url, null, "api_get_preference_by_access_token", null, 0, this, false, false);
	}
	
	// Hides the access token when a request url is logged.
	private String maskToken(String url) {
		// Masks only the exact encoded token text, so it works only for urls built with the same
		// "|" to %7C replacement as the requests.
		return url.replace("&access_token=" + ACCESS_TOKEN.replace("|", "%7C"), "&access_token=***");
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{	
			if (mMode != null) { 
				// Restore the list as it was before editing started.
				list_data = new Vector<HashMap<String, Object>>();
		        for(int i=0; i<tmp_list_data.size(); i++){
					HashMap<String, Object> h = (HashMap<String, Object>) tmp_list_data.get(i).clone();
					list_data.add(h);
				}
				
				LOG.v("list_data", String.valueOf(list_data.hashCode()));
				LOG.v("mlist_data", String.valueOf(tmp_list_data.hashCode()));
				
				// A new adapter on the restored list throws away the order dragged during editing.
				ddm = new DragNDropLifeStyleAdapter(LifeStyleSettingActivity.this, 0, list_data);
				lifestylesettingactivity_list_content.setAdapter(ddm);
				
				((DragNDropListView) lifestylesettingactivity_list_content).setIsDragMode(false);
				ddm.setEdit(false);
				lifestylesettingactivity_list_content.invalidateViews();
				ddm.notifyDataSetChanged();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	  
    }
	/**
	 * Stays null until the first successful preference load, which is why the edit menu check
	 * tests it.
	 */
	private DragNDropLifeStyleAdapter ddm;
	

@Override
public void errorcallback(String data) {
	
}
@Override
public void rendercallback(String data, final String connection_key) {
	LOG.d(TAG, "rendercallback : " + data);
	// The connection key given with each request decides which branch parses the reply. Keys are
	// compared without regard to case.
	if (connection_key.equalsIgnoreCase("api_get_preference_by_access_token")) {
		try {
			rawdata = new JSONObject(data);
			if (rawdata != null) {
				// The code is compared as the string "200"; any other code leaves the list and
				// adapter as they were and shows no message.
				if (rawdata.getString("code").equals("200")) {
					list_data = new Vector<HashMap<String, Object>>();
					
					// The rows are expected at data.entrys.entry. A missing key or a row without
					// title, id or status throws JSONException, which the handler below shows as a
					// toast.
					JSONArray entry = rawdata.getJSONObject("data").getJSONObject("entrys").getJSONArray("entry");
					
					for (int i = 0; i < entry.length(); i++) {
						HashMap<String, Object> row = new HashMap<String, Object>();
						JSONObject item = (JSONObject) entry.get(i);
						row.put("title", item.getString("title"));
						row.put("id", item.getString("id"));
						row.put("status", item.getString("status"));
						list_data.add(row);
					}
			
			
					LOG.v("list_data", String.valueOf(list_data.size()));
					// Adapter and listeners are set through threadHandler so that views are
					// touched on the main thread, whatever thread delivers the callback.
					threadHandler.post(new Runnable() {
						@Override
						public void run() {
							ddm = new DragNDropLifeStyleAdapter(LifeStyleSettingActivity.this, 0, list_data);
							lifestylesettingactivity_list_content.setAdapter(ddm);
							
							lifestylesettingactivity_list_content.setOnItemClickListener(LifeStyleSettingActivity.this);
							// Drop, remove and drag listeners are attached only when the list is
							// the drag-and-drop subclass.
							if (lifestylesettingactivity_list_content instanceof DragNDropListView) {
								((DragNDropListView) lifestylesettingactivity_list_content).setDropListener(mDropListener);
								((DragNDropListView) lifestylesettingactivity_list_content).setRemoveListener(mRemoveListener);
								((DragNDropListView) lifestylesettingactivity_list_content).setDragListener(mDragListener);
				            }
						}
					});
				}
			} else {
				threadHandler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(LifeStyleSettingActivity.this, String.valueOf("no data"), Toast.LENGTH_SHORT).show();
					}
				});
			}
		}catch (JSONException e) {
			e.printStackTrace();
			threadHandler.post(new Runnable() {
				@Override
				public void run() {
					e.printStackTrace();
					LOG.v("SpringboardActivity:JSONException", String.valueOf(e.getMessage()));
					Toast.makeText(LifeStyleSettingActivity.this, String.valueOf(e.getMessage()), Toast.LENGTH_SHORT).show();
				}
			});
		}catch (Exception e) {
			e.printStackTrace();
			threadHandler.post(new Runnable() {
				@Override
				public void run() {
					e.printStackTrace();
					LOG.v("SpringboardActivity:Exception", String.valueOf(e.getMessage()));
					Toast.makeText(LifeStyleSettingActivity.this, String.valueOf(e.getMessage()), Toast.LENGTH_SHORT).show();
				}
			});
		}
	}else if (connection_key.equalsIgnoreCase("api_update_profile_by_userid")) {
		try {
			rawdata = new JSONObject(data);
			LOG.v("rawdata", String.valueOf(rawdata));
			// After a successful save the preference list is fetched again. That reply goes
			// through the first branch and rebinds the list in the server's order.
			if(String.valueOf(rawdata.getString("code")).equals("200")){
				String url_user = getString(R.string.api_get_preference_by_access_token) + "&uid=" + USER_ID + "&access_token=" + ACCESS_TOKEN.replace("|", "%7C");
				LOG.d(TAG, "url : " + maskToken(url_user));
				UtilHttpConnection.get(this, url_user, null, "api_get_preference_by_access_token", null, 0, this, false, false);
			}
			
		}catch (JSONException e) {
			e.printStackTrace();
			threadHandler.post(new Runnable() {
				@Override
				public void run() {
					e.printStackTrace();
					LOG.v("SpringboardActivity:JSONException", String.valueOf(e.getMessage()));
					Toast.makeText(LifeStyleSettingActivity.this, String.valueOf(e.getMessage()), Toast.LENGTH_SHORT).show();
				}
			});
		}catch (Exception e) {
			e.printStackTrace();
			threadHandler.post(new Runnable() {
				@Override
				public void run() {
					e.printStackTrace();
					LOG.v("SpringboardActivity:Exception", String.valueOf(e.getMessage()));
					Toast.makeText(LifeStyleSettingActivity.this, String.valueOf(e.getMessage()), Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
}
private DropListener mDropListener =
		new DropListener() {
			public void onDrop(int from, int to) {
				// The adapter moves the row from position from to position to. invalidateViews
				// makes the visible rows redraw with the new order.
				ListAdapter adapter = lifestylesettingactivity_list_content.getAdapter();
				if (adapter instanceof DragNDropLifeStyleAdapter) {
					((DragNDropLifeStyleAdapter)adapter).onDrop(from, to);
					lifestylesettingactivity_list_content.invalidateViews();
				}
			}
		};
	
	private RemoveListener mRemoveListener =
		new RemoveListener() {
			public void onRemove(int which) {
				// Removal is delegated to the adapter by position, and the rows are then redrawn.
				ListAdapter adapter = lifestylesettingactivity_list_content.getAdapter();
				if (adapter instanceof DragNDropLifeStyleAdapter) {
					((DragNDropLifeStyleAdapter)adapter).onRemove(which);
					lifestylesettingactivity_list_content.invalidateViews();
				}
			}
		};
	
	private DragListener mDragListener = new DragListener() {
		
		int backgroundColor = 0xe0103010;
		Drawable defaultBackground;
		public void onDrag(int x, int y, ListView listView) {
			
		}

		@Override
		public void onStartDrag(View itemView) {

			// The dragged row is hidden while it is being dragged. Its background is saved so
			// onStopDrag can restore it.
			itemView.setVisibility(View.INVISIBLE);
			// The saved background is stored on this single listener instance, so it holds one
			// dragged row at a time.
			defaultBackground = itemView.getBackground();
			itemView.setBackgroundDrawable(new ColorDrawable(backgroundColor));
			if (itemView != null) itemView.setVisibility(View.INVISIBLE);
		}

		@Override
		public void onStopDrag(View itemView) {
			itemView.setVisibility(View.VISIBLE);
			// Puts back the background saved by onStartDrag.
			itemView.setBackgroundDrawable(defaultBackground);
			if (itemView != null) itemView.setVisibility(View.VISIBLE);
	        
		}

	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Menu item id 1000 with order 999, shown in the action bar when there is room.
		// onOptionsItemSelected matches it by this title.
		menu.add(0, 1000, 999,getString(R.string.txt_edit)).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// The item is matched by its title rather than its id, so the title resource and this
		// check must stay the same string. Until the preference list has arrived there is nothing
		// to edit.
		if (ddm != null && item.getTitle().equals(getString(R.string.txt_edit))) {
			// Returned mode is stored so onKeyDown knows an edit is in progress.
			mMode = startActionMode(new AnActionModeOfEpicProportions());
            
				((DragNDropListView) lifestylesettingactivity_list_content).setIsDragMode(true);
				ddm.setEdit(true);
				lifestylesettingactivity_list_content.invalidateViews();
			
    		// Keep a copy so the edit can be cancelled with the back key.
    		tmp_list_data = new Vector<HashMap<String, Object>>();
            for(int i=0; i<list_data.size(); i++){
				HashMap<String, Object> h = (HashMap<String, Object>) list_data.get(i).clone();
				tmp_list_data.add(h);
			}
		}
		// Returns the superclass result whether or not editing was started.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Callback for the edit action mode. Creation always succeeds; onPrepareActionMode returns
	 * false, reporting that nothing was updated. Ending the mode is where the order is saved.
	 */
	private final class AnActionModeOfEpicProportions implements ActionMode.Callback {

		
		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            return true;
		}
		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
		}
		
		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			// Any clicked action item shows a toast and closes the mode, which runs
			// onDestroyActionMode and so saves the order.
			Toast.makeText(LifeStyleSettingActivity.this, "Got click: " + item, Toast.LENGTH_SHORT).show();
			mode.finish(); 
			return true;
		}
		
		@Override
        public void onDestroyActionMode(ActionMode mode) {
			
			// Cleared first so that a later back key finishes the activity instead of restoring
			// the snapshot.
			mMode = null;
		
			((DragNDropListView) lifestylesettingactivity_list_content).setIsDragMode(false);
			ddm.setEdit(false);
			lifestylesettingactivity_list_content.invalidateViews();
			
			
			// Build a comma separated list of the ids that are not switched off.
			String pref = "";
			// Taken from the adapter, so the order is the one left by dragging.
			List<HashMap<String, Object>> items = ddm.getItems();
			
			List<HashMap<String, Object>> enabledItems = new Vector<HashMap<String,Object>>();
			for (HashMap<String, Object> h : items) {
				
				// A status of "off" in any case is skipped; a missing status reads as "null" and
				// counts as enabled.
				if(!String.valueOf(h.get("status")).equalsIgnoreCase("off")){
					enabledItems.add(h);
				}
				
				
			}
			
			// Joins the enabled ids with commas, e.g. ids 3, 7 and 9 give "3,7,9". With no enabled
			// rows the preference is an empty string.
			for(int i = 0;i<enabledItems.size();i++){
				HashMap<String, Object> h = enabledItems.get(i);
				if(i < enabledItems.size()-1){
					pref +=h.get("id")+",";
				}else{
					pref +=h.get("id");
				}
			}
			
			// USER_ID is sent as both userid and uid. The reply is handled in rendercallback under
			// "api_update_profile_by_userid".
			String url = getString(R.string.api_update_profile_by_userid)+"&userid="+USER_ID+
					"&uid="+USER_ID+"&access_token="+ACCESS_TOKEN.replace("|", "%7C")+"&preference="+pref;
			LOG.d(TAG, "url : " + maskToken(url));
			UtilHttpConnection.get(LifeStyleSettingActivity.this, url, null, "api_update_profile_by_userid", null, 0, LifeStyleSettingActivity.this, false, false);
        }
    }
	
	
}
