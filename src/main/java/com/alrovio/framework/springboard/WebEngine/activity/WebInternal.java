/*
 * Activity that shows either a URL or a supplied HTML fragment in a CordovaWebView, with a reload
 * menu item and page-view statistics. onCreate reads the intent extras. A YouTube link is handed
 * to an external viewer and the activity finishes, a url is loaded directly, and html_body is
 * inserted into an asset template. When the web view holds a callback URL and the user has an SSO
 * id, onResume reloads that URL with LinkParaHelper's parameters after one second. The
 * CordovaInterface methods do little: getActivity and getContext return this activity and the rest
 * are empty or return null.
 */
package com.alrovio.framework.springboard.WebEngine.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.alrovio.framework.springboard.WebEngine.CordovaWebView;
import com.alrovio.framework.springboard.WebEngine.Util.LinkParaHelper;
import com.alrovio.framework.springboard.WebEngine.api.CordovaInterface;
import com.alrovio.framework.springboard.WebEngine.api.CordovaPlugin;
import com.alrovio.framework.springboard.WebEngine.api.LOG;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Helper.StatisticHelper;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.R;

import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebInternal extends FragmentActivity implements CordovaInterface{

	private CordovaWebView webView;
	private String TAG = "WebInternal";
	private String url = "file:///android_asset/www/error.html";
	private Handler handler =   new Handler();
	private LinkParaHelper linkParaHelper;
	private TextView txtURL;
	
	private String title = "" ;
	private String content_id = "";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_internal);
		txtURL  = (TextView)findViewById(R.id.txtURL);
		// The URL label is shown only while logging is enabled.
		if(LOG.isLoggable()){
			txtURL.setVisibility(View.VISIBLE);
		}else{
			txtURL.setVisibility(View.GONE);
		}
		
		webView = (CordovaWebView) findViewById(R.id.webview);
		webView.clearHistory();
		try{
			Bundle b = getIntent().getExtras();
			if(b!=null){
				if(b.containsKey("title") || b.containsKey("Title")){
					// Accepts "title" or "Title", preferring the lowercase key. Without either,
					// the display app name is used for statistics but not set as the window title.
					title =b.getString(b.containsKey("title") ? "title" : "Title").trim();
					setTitle(title); 
				}else{
					title=getString(R.string.app_name_display);
				}
				
				if(b.containsKey("method")){
					b.getString("method");
				}
				
				if(b.containsKey("url")){
					url = b.getString("url");
					LOG.d(TAG, "URL : "+url);
					// Statistics are recorded before the YouTube check, so redirected links are
					// counted too.
					keepStat();
					
					
					// finish plus return skips the web view entirely for YouTube links.
					if(isYoutubeLink(url)){
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setData(Uri.parse(url));
						startActivity(i);
						finish();
						return ;
					}

					
					webView.loadUrl(url);
					txtURL.setText(url);
				}else if(b.containsKey("html_body")){
					String html_body = b.getString("html_body");
					LOG.d(TAG, "html_body : "+html_body);
					InputStream input = this.getAssets().open("www/theme.html");
					// The whole theme template is read into memory and decoded with the platform
					// default charset.
					int size = input.available();
					byte[] buffer = new byte[size];
					input.read(buffer);
					input.close();
					String   htmlData = new String(buffer);
							// The lazy match stops at the next quote, so width="640" becomes
							// width=100%, and height values likewise become height=auto.
							html_body = html_body .replaceAll("(width=\").*?(\")", "width=100%")
									.replaceAll("(height=\").*?(\")", "height=auto");
					htmlData = htmlData.replace("<!--client_generated-->",html_body);
					webView.loadDataWithBaseURL(null, htmlData, "text/html", "UTF-8", "");
					
					keepStat();
				}	
			
			} 
		}catch (Exception e) {
			LOG.e(TAG, "Error : ", e);
		}
		try{
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}catch (Exception e) {}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		linkParaHelper = LinkParaHelper.getInstance();
		
		// Requires a pending callback URL and a signed-in user (non-empty SSO id), so anonymous
		// users are not reloaded.
		if(webView!=null && webView.getUrlCallback()!=null && !webView.getUrlCallback().equals("") && !linkParaHelper.getSSOID().equals("") ){
				// The one-second delay runs on the main thread. onDestroy removes pending
				// callbacks so none runs after webView is set to null.
				handler.postDelayed(new Runnable() {					
					@Override
					public void run() {
						String url = linkParaHelper.getUrlWithPara(webView.getUrlCallback());
			    		webView.loadUrl(url);
			    		keepStat();
			    		webView.clearHistory();
			    		// Clearing the callback stops the same reload from repeating on the next
			    		// resume.
			    		webView.setUrlCallback("");
					}
				}, 1000);
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		closePage();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 100, 0, "reload")
        .setIcon(android.R.drawable.stat_notify_sync)
        .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
	    return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	  	 if (item.getItemId() == android.R.id.home) {
	  		 finish();
	  		 closePage();  
	  	 }else if(item.getTitle().equals("reload")){
	  		 if(webView!=null) {
	  			 webView.reload();
	  			 try{
	  			 keepStat();
	  			 }catch (Exception e) {
	  			}
	  		}
	  		 return true;
	  		
	  	 }
		return super.onOptionsItemSelected(item);

	}
	public void onClickExit(View view) {
		finish();
		closePage();
	}
	public void closePage(){
		  // Called right after finish, this sets the slide animation used for leaving the page.
		  overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}


	 @Override
	 protected void onDestroy() {
	  super.onDestroy();
	  handler.removeCallbacksAndMessages(null);
	  webView.stopLoading();
	  webView = null;
	 }
	 @Override
	public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
		
	}
	@Override
	public void setActivityResultCallback(CordovaPlugin plugin) {
		
	}
	@Override
	public Activity getActivity() {
		return this;
	}
	@Override
	public Object onMessage(String id, Object data) {
        LOG.d(TAG, "WebInternal : id : "+id+",dfh onMessage : " + data);
        try {
			if(id.equals("onPageFinished")){             
			}
        } catch (Exception e) {
		}	
		return null;
	}
	@Override
	public Context getContext() {
		return this;
	}
	@Override
	public ExecutorService getThreadPool() {
		return null;
	}
	@Override
	public void cancelLoadUrl() {
		
	}
	
	/**
	 * The analytics label comes from the analy_lv_d format filled with title and content_id, and
	 * title is also passed separately.
	 */
	private  void keepStat() {
		String detail = String.format(getString(R.string.analy_lv_d), title,content_id);
		StatisticHelper.getInstance().pageTracker(getActivity(),
				String.format(getString(R.string.analy_lv_d), title,content_id), title);
	}
	
    /**
     * Finds a match anywhere in the text, ignoring case. It needs an 11-character video id after
     * youtu.be/ or after a youtube.com path, and the negative lookahead rejects matches that sit
     * inside an HTML anchor tag.
     */
    public boolean isYoutubeLink(String link){
        // Matches youtube.com and youtu.be video links
        String regexpYoutube = "https?:\\/\\/(?:[0-9A-Z-]+\\.)?(?:youtu\\.be\\/|youtube\\.com\\S*[^\\w\\-\\s])([\\w\\-]{11})(?=[^\\w\\-]|$)(?![?=&+%\\w]*(?:['\"][^<>]*>|<\\/a>))[?=&+%\\w]*";
        Pattern compiledPattern = Pattern.compile(regexpYoutube, Pattern.CASE_INSENSITIVE);
        Matcher matcher = compiledPattern.matcher(link);
        return matcher.find();
	}

}
