/*
 * Builds request URLs for a remote music service and sends calls to it for favorites, playlists,
 * the play queue, listening history, offline sync, catalog browsing, downloads and purchases.
 * Methods that return a String only build a URL for the caller to load. Action methods send the
 * request through AQuery, parse the JSON reply with Jackson or org.json, and show a green or red
 * SuperToast from the reply's response and msg fields when an Activity is held. Most methods
 * refresh linkParaHelper from its singleton and pass the URL through getUrlWithPara before use.
 * Queue, offline and download results feed back into the QueueManagement, SyncOfflineManagment and
 * PurchaseHistoryManagment singletons.
 */
package com.alrovio.mobile.android.common.alrovio.mymusic.fw.ApiDirectory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.alrovio.framework.springboard.Util.HttpDeleteWithBody;
import com.alrovio.framework.springboard.WebEngine.Util.LinkParaHelper;
import com.alrovio.framework.springboard.WebEngine.api.LOG;
import com.android.alrovio.advertising.util.TrueAppUtility;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Helper.PurchaseHistoryManagment;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Helper.QueueManagement;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Helper.SyncOfflineManagment;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.ModelsLoader.CreateMusicPlaylistLoader;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.ModelsLoader.ModelStatusListener;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.ParserDataModel.MusicItem;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.ParserDataModel.Response;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.ParserDataModel.ResponseTransaction;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.R;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Util.SuperToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one AQuery bound to the constructor's context and the endpoint strings below. The activity
 * and context fields are not fixed after construction: playlistCreate, queueAddContent and
 * syncOfflineAddContent overwrite them, so later callbacks toast into, or start services from,
 * whatever those calls last stored.
 */
public class MusicApi {

	/**
	 * Page size for every paged builder; page N maps to start or offset N * pageLimit, so changing
	 * it shifts the paging of all callers at once.
	 */
	public int pageLimit = 10;

	protected String TAG = "MusicApi.musiclog";
	/**
	 * Base for the typed content lists built by getAPIContent and for playlistAllContent, which
	 * filters by playlist_id instead of type.
	 */
	private String apiContent = "https://api.tunes.example/mystuff/web/content/";
	/**
	 * Shared delete endpoint; the type query value (favorite, playlist, queue, history or
	 * offline_download) picks which list the content_id values are removed from.
	 */
	private String apiDeleteType = "https://api.tunes.example/mystuff/web/delete_type/";
	private String apiAdd = "https://api.tunes.example/mystuff/web/add_type/";

	/**
	 * Receives a reordered sequence for the queue or the offline list; the caller supplies the
	 * sequence query text that follows the type.
	 */
	private String apiContentSequence = "https://api.tunes.example/mystuff/web/content_sequence/";
	
	private String apiAddPlaylist = "https://api.tunes.example/mystuff/web/add_playlist/";
	private String apiPlaylist = "https://api.tunes.example/mystuff/web/playlist/";
	/**
	 * Membership check endpoint, used by favoriteChecker with type=favorite.
	 */
	private String iscontent = "https://api.tunes.example/mystuff/web/iscontent/";
	
	/**
	 * Base already carries "?format=json", so genres appends its own parameters with "&".
	 */
	private String apiGenres = "https://api.tunes.example/cms/song/?format=json"; 
	private String apiShelf = "https://api.tunes.example/cms/shelf?format=json";
	private String apiContentSong = "https://api.tunes.example/cms/content/";
	private String apiSearch = "https://api.tunes.example/cms/search_song?field=all&format=json&project=hmusic";
	/**
	 * Fixed catalog shelf whose condition is built in; getApiConcertCatalog returns it unchanged.
	 */
	private String apiConcertCatalog = "https://api.tunes.example/cms/shelf?condition=id=2247501&format=json";
	/**
	 * Ends in "condition=id=", so the caller's id is appended directly after it.
	 */
	private String apiConcertEventList = "https://api.tunes.example/cms/shelf?format=json&condition=id=";
	/**
	 * Same shape as apiConcertEventList, ending in "condition=id=" for the caller's id.
	 */
	private String apiConcertMedia = "https://api.tunes.example/cms/music_channel?format=json&condition=id=";

	/**
	 * Statistics endpoint posted to by keepStatDownload after each download starts.
	 */
	private String apiStatDownload = "https://api.tunes.example/v2/index.php/stat/download";
	/**
	 * Validates a download and returns the file link and content metadata read in
	 * getApiDownloadFile.
	 */
	private String apiDownloadFile = "https://api.tunes.example/subscription/web/validate_download";
	/**
	 * Fixed to 100 entries per request; there is no paging parameter for this list.
	 */
	private String apiPurchaseHistory = "https://api.tunes.example/subscription/web/alacarte_transaction/?limit=100";
	private String apiPurchaseValidatePermission = "https://api.tunes.example/subscription/web/validate_permission";

	private String urlPayment = "https://shop.tunes.example/ajax/payment";

	/**
	 * Radio endpoint; its trailing "?1" means getApiRadio has no query of its own to add.
	 */
	private String apiRadio = "https://api.tunes.example/hmusic/getRadio?1";

	/**
	 * Null when built from a plain Context; every toast in the callbacks checks it, so a
	 * Context-built instance runs its actions without user feedback.
	 */
	private Activity activity;
	/**
	 * Used for string resources, startService and the queue singletons; may be replaced by later
	 * calls.
	 */
	private Context context;
	/**
	 * Reassigned from LinkParaHelper.getInstance() in most methods before use, so the latest
	 * singleton state is read rather than the one seen at construction.
	 */
	private LinkParaHelper linkParaHelper;
	/**
	 * Single AQuery used for all asynchronous requests of this instance.
	 */
	private AQuery aq;

	/**
	 * Returns the radio URL after it passes through getUrlWithPara.
	 */
	public String getApiRadio() {
		linkParaHelper = LinkParaHelper.getInstance();
		return linkParaHelper.getUrlWithPara(apiRadio);
	}

	/**
	 * The Activity serves as both activity and context, so result toasts are shown for this
	 * instance.
	 */
	public MusicApi(Activity activity) {
		this.activity = activity;
		this.context = activity;
		this.linkParaHelper = LinkParaHelper.getInstance();
		this.aq = new AQuery(this.context);
	}

	/**
	 * Leaves activity null; the action methods still send requests but skip all success and
	 * failure toasts.
	 */
	public MusicApi(Context context) {
		this.activity = null;
		this.context = context;
		this.linkParaHelper = LinkParaHelper.getInstance();
		this.aq = new AQuery(this.context);
	}

	/**
	 * Example: type "favorite" becomes apiContent + "?format=json&type=favorite", which
	 * getUrlWithPara then processes; callers add limit and start after that.
	 */
	private String getAPIContent(String type) {
		linkParaHelper = LinkParaHelper.getInstance();
		String url = apiContent + "?format=json&type=" + type;
		return linkParaHelper.getUrlWithPara(url);
	}

	/**
	 * Same pattern as getAPIContent, over the playlist endpoint.
	 */
	private String getAPIPlaylist(String type) {
		linkParaHelper = LinkParaHelper.getInstance();
		String url = apiPlaylist + "?format=json&type=" + type;
		return linkParaHelper.getUrlWithPara(url);
	}

	/**
	 * Same pattern over the add endpoint; callers append content_id or playlist_id after the
	 * processed URL.
	 */
	private String getAPIAdd(String type) {
		linkParaHelper = LinkParaHelper.getInstance();
		String url = apiAdd + "?format=json&type=" + type;
		return linkParaHelper.getUrlWithPara(url);
	}

	// ------------------------------------------------------
	// Favorite
	// ------------------------------------------------------

	public String favoriteContent(int page) {
		// Pages are zero-based: page 0 gives start=0, page 2 with pageLimit 10 gives start=20.
		int offset = page * pageLimit;
		return getAPIContent("favorite") + "&limit=" + pageLimit + "&start=" + offset;
	}

	/**
	 * Sends one add_favorite request; the URL carries only content_id, and the server decides
	 * whether the item is added or removed.
	 */
	public void favoriteToggle(String content_id) {
		linkParaHelper = LinkParaHelper.getInstance();
		String url = "https://api.tunes.example/mystuff/web/add_favorite/?format=json&content_id=" + content_id;
		url = linkParaHelper.getUrlWithPara(url);
		LOG.d(TAG, "url : " + url);
		aq.ajax(url, File.class, new AjaxCallback<File>() {
			public void callback(String url, File data, AjaxStatus status) {
				super.callback(url, data, status);
				// A null file means the request produced no body; the method then ends with no
				// toast and no log.
				if (data != null) {
					ObjectMapper om = new ObjectMapper();
					try {
						Response response = om.readValue(data, Response.class);
						LOG.d(TAG, "----  \nfavoriteToggle callback url : " + url + "\ncallback response : " + response.getResponse() + " : " + response.getMsg());
						// Success is any response text containing "success" as a substring; a null
						// response field falls to the red toast.
						if (response.getResponse() != null && response.getResponse().contains("success")) {
							if (activity != null) {
								SuperToast.makeText(activity, response.getMsg(), R.drawable.background_green).show();
							}
						} else {
							if (activity != null) {
								SuperToast.makeText(activity, response.getMsg(), R.drawable.background_red).show();
							}
						}
					} catch (IOException e) {
						// Only Jackson read or parse failures land here; no toast is shown for
						// them.
						LOG.e(TAG, "Erro on toggleFavorit ", e);
					}
				}
			}
		});
	}
	
	/**
	 * Removes several favorites in one delete request; an empty or null list returns before any
	 * network call.
	 */
	public void favoriteClearContent(ArrayList<MusicItem> arrItem) {
		if (arrItem == null || arrItem.size() == 0) {
			return;
		}

		// Joins content IDs with "|": items with IDs 11, 12 and 13 give "11|12|13", with no
		// separator before the first.
		String content_id = "";
		for (int i = 0; i < arrItem.size(); i++) {
			if (i != 0) {
				content_id += "|";
			}
			content_id += arrItem.get(i).getContentID();
		}

		linkParaHelper = LinkParaHelper.getInstance();
		// Nothing is sent when the SSO ID is empty, so a signed-out user gets no request and no
		// toast.
		if (!linkParaHelper.getSSOID().equals("")) {
			String url = apiDeleteType + "?type=favorite&content_id=" + content_id;
			url = linkParaHelper.getUrlWithPara(url);
			LOG.d(TAG, "url : " + url);
			aq.ajax(url, File.class, new AjaxCallback<File>() {
				public void callback(String url, File data, AjaxStatus status) {
					super.callback(url, data, status);
					if (data != null) {
						ObjectMapper om = new ObjectMapper();
						try {
							Response response = om.readValue(data, Response.class);
							LOG.d(TAG, "----  \nfavoriteClearContent callback url : " + url + "\ncallback response : " + response.getResponse() + " : " + response.getMsg());
							if (response.getResponse() != null && response.getResponse().contains("success")) {
								if (activity != null) {
									SuperToast.makeText(activity, response.getMsg(), R.drawable.background_green).show();
								}
							} else {
								if (activity != null) {
									SuperToast.makeText(activity, response.getMsg(), R.drawable.background_red).show();
								}
							}
						} catch (IOException e) {
							LOG.e(TAG, "Erro on toggleFavorit ", e);
						}
					}
				}
			});
		}
	}
	
	/**
	 * The content value is appended unencoded after type=favorite; the caller must pass it in the
	 * form the endpoint expects.
	 */
	public String favoriteChecker(String content) {
		String url = iscontent + "?type=favorite";
		linkParaHelper = LinkParaHelper.getInstance();
		return linkParaHelper.getUrlWithPara(url + "&content=" + content);
	}

	// ------------------------------------------------------
	// Playlist
	// ------------------------------------------------------
	public String playlistAllPlaylist() {
		// Requests up to 100 playlists in one call, without paging.
		return getAPIPlaylist("playlist") + "&limit=100";
	}

	/**
	 * Builds a paged list of one playlist's items; unlike getAPIContent it sends playlist_id
	 * instead of a type.
	 */
	public String playlistAllContent(String playlist_id, int page) {
		int offset = page * pageLimit;
		linkParaHelper = LinkParaHelper.getInstance();
		String url = apiContent + "?format=json";
		// limit and start are added before getUrlWithPara runs, unlike the type lists, where they
		// follow the processed URL.
		url = linkParaHelper.getUrlWithPara(url + "&playlist_id=" + playlist_id + "&limit=" + pageLimit + "&start=" + offset);
		return url;
	}

	/**
	 * Stores the application context in the shared context field; the activity parameter, not the
	 * field, is used for toasts and is finished on success.
	 */
	public void playlistCreate(Activity activity, String title, String description) {
		context = activity.getApplicationContext();
		linkParaHelper = LinkParaHelper.getInstance();
		// title and description are URL-encoded, so spaces or "&" in them keep the query whole.
		String url = apiAddPlaylist + "?type=playlist&name=" + URLEncoder.encode(title)+ "&description=" + URLEncoder.encode(description);
		url = linkParaHelper.getUrlWithPara(url);
		LOG.d(TAG, "url : " + url);

		// The loading toast appears at once, before the loader starts its request.
		SuperToast.makeText(activity, context.getString(R.string.loading_msg_01), R.drawable.background_blue).show();
		CreateMusicPlaylistLoader createMusicPlaylistLoader = new CreateMusicPlaylistLoader();
		createMusicPlaylistLoader.setUrl(url);
		// Network errors are ignored, so the screen stays open with only the loading toast shown.
		createMusicPlaylistLoader.setModelStatusListener(new ModelStatusListener() {

			@Override
			public void onNetworkError() {
			}

			@Override
			public void onLoadDataSuccess(String key, Object result) {
				// Toasting and finishing are wrapped because the activity may already be gone when
				// the loader reports back.
				try {
					SuperToast.makeText(activity, result.toString(), R.drawable.background_green).show();
					// Finishing closes the creation screen only after the server confirms the new
					// playlist.
					activity.finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onLoadDataFailed(String key, String msg) {
				try {
					SuperToast.makeText(activity, msg, R.drawable.background_red).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// The request begins only here, after the listener is attached, so no result can arrive
		// unhandled.
		createMusicPlaylistLoader.start();
	}

	/**
	 * Renames a playlist by sending fields to the bare playlist endpoint; the URL does not go
	 * through getUrlWithPara, so the access token and SSO ID travel in the parameters instead.
	 */
	public void playlistEditTitle(String playlist_id, String title) {
		String url = apiPlaylist;
		Map<String, String> params = new HashMap<String, String>();
		// Reads the helper stored in the field, which the constructor or an earlier call set; it
		// is not refreshed here.
		params.put("access_token", this.linkParaHelper.getAccessToken());
		params.put("sso_id", this.linkParaHelper.getSSOID());
		params.put("id", playlist_id);
		params.put("name", title);
		LOG.d(TAG, "url : " + url);
		// Passing a params map makes AQuery send a POST with these fields as the form body.
		aq.ajax(url, params, File.class, new AjaxCallback<File>() {
			public void callback(String url, File data, AjaxStatus status) {
				super.callback(url, data, status);
				if (data != null) {
					ObjectMapper om = new ObjectMapper();
					try {
						Response response = om.readValue(data, Response.class);
						LOG.d(TAG, "----  \nplaylistEditTitle callback url : " + url + "\ncallback response : " + response.getResponse() + " : " + response.getMsg());
						if (response.getResponse() != null && response.getResponse().contains("success")) {
							if (activity != null) {
								SuperToast.makeText(activity, response.getMsg(), R.drawable.background_green).show();
							}
						} else {
							if (activity != null) {
								SuperToast.makeText(activity, response.getMsg(), R.drawable.background_red).show();
							}
						}
					} catch (IOException e) {
						LOG.e(TAG, "Erro on toggleFavorit ", e);
					}
				}
			}
		});
	}

	/**
	 * The activity parameter shadows the field, so the toasts and finish act on the screen that
	 * started the add, even on an instance built from a Context.
	 */
	public void playlistAddContent(final Activity activity, String playlist_id, String content_id) {
		// Shown before the request is sent, as immediate feedback.
		SuperToast.makeText(activity, "Waiting...", R.drawable.background_green).show();
		String url = getAPIAdd("playlist") + "&playlist_id=" + playlist_id + "&content_id=" + content_id;
		LOG.d(TAG, "url : " + url);
		aq.ajax(url, File.class, new AjaxCallback<File>() {
			public void callback(String url, File data, AjaxStatus status) {
				super.callback(url, data, status);
				if (data != null) {
					ObjectMapper om = new ObjectMapper();
					try {
						Response response = om.readValue(data, Response.class);
						LOG.d(TAG, "----  \nplaylistAddContent callback url : " + url + "\ncallback response : " + response.getResponse() + " : " + response.getMsg());
						if (response.getResponse() != null && response.getResponse().contains("success")) {
							if (activity != null) {
								SuperToast.makeText(activity, response.getMsg(), R.drawable.background_green).show();
								// The calling screen closes only when the server reports success;
								// on failure it stays open with a red toast.
								activity.finish();
							}
						} else {
							if (activity != null) {
								SuperToast.makeText(activity, response.getMsg(), R.drawable.background_red).show();
							}
						}
					} catch (IOException e) {
						LOG.e(TAG, "Erro on toggleFavorit ", e);
					}
				}
			}
		});
	}

	/**
	 * Removes one item from one playlist; skipped entirely when the SSO ID is empty.
	 */
	public void playlistDeleteContent(String playlist_id, String content_id) {
		linkParaHelper = LinkParaHelper.getInstance();
		if (!linkParaHelper.getSSOID().equals("")) {
			String url = apiDeleteType + "?type=playlist&playlist_id=" + playlist_id + "&content_id=" + content_id;
			url = linkParaHelper.getUrlWithPara(url);
			LOG.d(TAG, "url : " + url);
			aq.ajax(url, File.class, new AjaxCallback<File>() {
				public void callback(String url, File data, AjaxStatus status) {
					super.callback(url, data, status);
					if (data != null) {
						ObjectMapper om = new ObjectMapper();
						try {
							Response response = om.readValue(data, Response.class);
							LOG.d(TAG, "----  \nplaylistDeleteContent callback url : " + url + "\ncallback response : " + response.getResponse() + " : " + response.getMsg());
							if (response.getResponse() != null && response.getResponse().contains("success")) {
								if (activity != null) {
									SuperToast.makeText(activity, response.getMsg(), R.drawable.background_green).show();
								}
							} else {
								if (activity != null) {
									SuperToast.makeText(activity, response.getMsg(), R.drawable.background_red).show();
								}
							}
						} catch (IOException e) {
							LOG.e(TAG, "Erro on toggleFavorit ", e);
						}
					}
				}
			});
		}
	}
	
	/**
	 * Batch form of playlistDeleteContent; IDs are joined with "|" as in favoriteClearContent, and
	 * an empty list returns first.
	 */
	public void playlistClearContent(String playlist_id, ArrayList<MusicItem> arrItem) {
		if (arrItem == null || arrItem.size() == 0) {
			return;
		}
		
		linkParaHelper = LinkParaHelper.getInstance();
		if (!linkParaHelper.getSSOID().equals("")) {
			String content_id = "";

			for (int i = 0; i < arrItem.size(); i++) {
				if (i != 0) {
					content_id += "|";
				}
				content_id += arrItem.get(i).getContentID();
			}
		
			String url = apiDeleteType + "?type=playlist&playlist_id="+ playlist_id +"&content_id="+ content_id;
			url = linkParaHelper.getUrlWithPara(url);
			LOG.d(TAG, "url : " + url);
			aq.ajax(url, File.class, new AjaxCallback<File>() {
				public void callback(String url, File data, AjaxStatus status) {
					super.callback(url, data, status);
					if (data != null) {
						ObjectMapper om = new ObjectMapper();
						try {
							Response response = om.readValue(data,Response.class);
							LOG.d(TAG, "----  \nplaylistClearContent callback url : " + url + "\ncallback response : " + response.getResponse() + " : " + response.getMsg());
							if (response.getResponse() != null && response.getResponse().contains("success")) {
								if (activity != null) {
									SuperToast.makeText(activity, response.getMsg(), R.drawable.background_green).show();
								}
							} else {		
								if (activity != null) {
									SuperToast.makeText(activity, response.getMsg(), R.drawable.background_red).show();
								}
							}
						} catch (IOException e) {
							LOG.e(TAG, "Erro on toggleFavorit ", e);
						}
					}
				}
			});
		}
	}
	
	
	/**
	 * Deletes a whole playlist with an HTTP DELETE that carries a form body, run on AsyncTask's
	 * background thread; the server reply is only logged.
	 */
	class DelPlaylist extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... id) {

			// Building Parameters
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// The credentials come from the helper field because this request is not passed
			// through getUrlWithPara.
			params.add(new BasicNameValuePair("access_token", linkParaHelper.getAccessToken()));
			params.add(new BasicNameValuePair("sso_id", linkParaHelper.getSSOID()));
			// Only the first argument is used; execute is called with exactly one playlist ID.
			params.add(new BasicNameValuePair("id", id[0]));

			HttpParams httpParameters = new BasicHttpParams();
			// The connection may take up to 180000 ms to open, while each socket read waits at
			// most 60000 ms.
			int timeoutConnection = 180000; // 3min
			HttpConnectionParams.setConnectionTimeout(httpParameters,timeoutConnection);
			int timeoutSocket = 60000; // 1min
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

			HttpClient httpclient = new DefaultHttpClient(httpParameters);
			try {

				// HttpDeleteWithBody is used so the form parameters can ride in the body of a
				// DELETE request.
				HttpDeleteWithBody del = new HttpDeleteWithBody(apiPlaylist);
				del.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
				HttpResponse response = httpclient.execute(del);

				InputStream is = response.getEntity().getContent();

				BufferedReader input = null;
				try {
					input = new BufferedReader(new InputStreamReader(is));

					// Reads the reply line by line only to log it; nothing is parsed or passed
					// back.
					for (String line = input.readLine(); line != null; line = input
							.readLine()) {
						LOG.d("TestDelete", "line : " + line);
					}
				} finally {
					// The reader is closed in finally so the connection's stream is released even
					// if a read throws.
					if (input != null) {
						try {
							input.close();
						} catch (IOException e) {
						}
						input = null;
					}
				}

			} catch (IOException e) {
				e.printStackTrace();
			}

			// The task result is always null; callers get no signal of success or failure.
			return null;
		}
	}

	/**
	 * Returns at once; the delete runs in the background with no callback to the caller.
	 */
	public void playlistDeletePlaylist(String playlist_id) {
		new DelPlaylist().execute(playlist_id);
	}

	// ------------------------------------------------------
	// Queue
	// ------------------------------------------------------

	public String queueContent(int page) {
		// Paged queue list; page 1 with pageLimit 10 gives start=10.
		int offset = page * pageLimit;
		return getAPIContent("queue") + "&limit=" + pageLimit + "&start=" + offset;
	}

	/**
	 * Fetches up to 100 queue items in a single page.
	 */
	public String queueContent() {
		return getAPIContent("queue") + "&limit=100";
	}
	
	/**
	 * Stores the given context for the later UpdateQueueSequence call, then adds one item to the
	 * server queue; returns early when the SSO ID is null or empty.
	 */
	public void queueAddContent(Context context, String contentID) {
		this.context = context;
		linkParaHelper = LinkParaHelper.getInstance();
		if (linkParaHelper.getSSOID() == null || linkParaHelper.getSSOID().equals("")) {
			return;
		}
		String url = getAPIAdd("queue") + "&content_id=" + contentID;
		LOG.d(TAG, "queueAddContent url : " + url);
		aq.ajax(url, File.class, new AjaxCallback<File>() {
			public void callback(String url, File data, AjaxStatus status) {
				super.callback(url, data, status);
				// Only HTTP 200 is parsed; any other code shows an error toast with the code and
				// AQuery's error text.
				if (status.getCode() == 200) {
					ObjectMapper om = new ObjectMapper();
					try {
						Response response = om.readValue(data, Response.class);
						LOG.d(TAG, "----  \nqueueAddContent callback url : " + url + "\ncallback response : " + response.getResponse() + " : " + response.getMsg() + " : "+ response.getTransaction());
						LOG.d(TAG, "response.getTransaction().size()  : "+ response.getTransaction().size());
						if (response.getResponse() != null && response.getResponse().contains("success")) {

							// Each returned transaction is matched to a local queue entry by
							// content ID so the entry learns its server transaction ID.
							for (int i = 0; i < response.getTransaction().size(); i++) {
								ResponseTransaction item = response.getTransaction().get(i);

								try {
									// Any exception while finding or updating the local entry is
									// logged and that transaction is skipped, so one unmatched
									// item does not stop the rest.
									int index = QueueManagement.getInstance().indexOfContentId(item.getContent_id());
									QueueManagement.getInstance().QueueTank.get(index).setTransaction_id(item.getTransaction_id());
								} catch (Exception e) {
									LOG.w(TAG, "setTransaction_id error : ",e);
									e.printStackTrace();
								}
								LOG.d(TAG, "Transaction_id : " + item.getTransaction_id());
							}
							LOG.d(TAG, "Before update Q : ");
							// Runs after all transaction IDs are stored, so the sequence sent back
							// can include them; it uses the context stored at the start of this
							// method.
							QueueManagement.getInstance().UpdateQueueSequence(MusicApi.this.context);
						} else {
							LOG.d(TAG, "queueAddContent Not success");
							if (activity != null) {
								SuperToast.makeText(activity, response.getMsg(), R.drawable.background_red).show();
							}
						}

					} catch (IOException e) {
						if (activity != null) {
							SuperToast.makeText(activity, "IOException",R.drawable.background_red).show();
						}
						LOG.e(TAG, "", e);
					}
				} else {
					LOG.e(TAG, "Error : " + status.getCode() + " : "+ status.getError());
					if (activity != null) {
						SuperToast.makeText(activity, "Error : "+ status.getCode() + " : " + status.getError(),R.drawable.background_red).show();
					}
				}
			}
		});
	}

	/**
	 * An empty contentID skips the server call and only reloads the queue; otherwise the item is
	 * added first and the queue reloads on success.
	 */
	public void queueMergeContent(String contentID) {
		linkParaHelper = LinkParaHelper.getInstance();
		if (linkParaHelper.getSSOID() == null || linkParaHelper.getSSOID().equals("")) {
			return;
		}
		if(contentID.equals("")){
			// Reloading uses the shared context field, which may have been set by an earlier call
			// rather than by the constructor.
			QueueManagement.getInstance().IntitQueue(context);
		}else{
			String url = getAPIAdd("queue") + "&content_id=" + contentID;
			LOG.d(TAG, "url : " + url);
			aq.ajax(url, File.class, new AjaxCallback<File>() {
				public void callback(String url, File data, AjaxStatus status) {
					super.callback(url, data, status);
					if (status.getCode() == 200) {
						ObjectMapper om = new ObjectMapper();
						try {
							Response response = om.readValue(data, Response.class);
							if (response.getResponse() != null	&& response.getResponse().contains("success")) {
								if (activity != null) {
									SuperToast.makeText(activity,response.getMsg(),R.drawable.background_green).show();
								}
								// The queue is reloaded only after a successful add, so the local
								// list picks up the server's version.
								QueueManagement.getInstance().IntitQueue(context);
							} else {
								if (activity != null) {
									SuperToast.makeText(activity,response.getMsg(), R.drawable.background_red).show();
								}
							}

						} catch (IOException e) {
							if (activity != null) {
								SuperToast.makeText(activity, "IOException",R.drawable.background_red).show();
							}
							LOG.e("update Seq", "", e);
						}
					} else {
						if (activity != null) {
							SuperToast.makeText(activity,"Error : " + status.getCode() + " : "+ status.getError(),R.drawable.background_red).show();
						}
					}
				}
			});
		}

	}

	/**
	 * Removes a single item from the server queue; skipped when the SSO ID is empty.
	 */
	public void queueDeleteContent(String content_id) {
		linkParaHelper = LinkParaHelper.getInstance();
		if (!linkParaHelper.getSSOID().equals("")) {
			String url = apiDeleteType + "?type=queue&content_id="+ content_id;
			url = linkParaHelper.getUrlWithPara(url);
			LOG.d(TAG, "url : " + url);
			aq.ajax(url, File.class, new AjaxCallback<File>() {
				public void callback(String url, File data, AjaxStatus status) {
					super.callback(url, data, status);
					if (data != null) {
						ObjectMapper om = new ObjectMapper();
						try {
							Response response = om.readValue(data, Response.class);
							LOG.d(TAG, "----  \nqueueDeleteContent callback url : " + url + "\ncallback response : "+ response.getResponse() + " : " + response.getMsg());
							if (response.getResponse() != null && response.getResponse().contains("success")) {
								if (activity != null) {
									SuperToast.makeText(activity,response.getMsg(), R.drawable.background_green).show();
								}
							} else {
								if (activity != null) {
									SuperToast.makeText(activity,response.getMsg(), R.drawable.background_red).show();
								}
							}
						} catch (IOException e) {
							LOG.e(TAG, "Erro on toggleFavorit ", e);
						}
					}
				}
			});
		}
	}
	
	/**
	 * Batch queue removal using the "|"-joined ID list; an empty list returns before any work.
	 */
	public void queueClearContent(ArrayList<MusicItem> arrItem) {
		if (arrItem == null || arrItem.size() == 0) {
			return;
		}

		linkParaHelper = LinkParaHelper.getInstance();
		if (!linkParaHelper.getSSOID().equals("")) {
			String content_id = "";
			for (int i = 0; i < arrItem.size(); i++) {
				if (i != 0) {
					content_id += "|";
				}
				content_id += arrItem.get(i).getContentID();
			}
			String url = apiDeleteType + "?type=queue&content_id="+ content_id;
			url = linkParaHelper.getUrlWithPara(url);
			LOG.d(TAG, "url : " + url);
			aq.ajax(url, File.class, new AjaxCallback<File>() {
				public void callback(String url, File data, AjaxStatus status) {
					super.callback(url, data, status);
					if (data != null) {
						ObjectMapper om = new ObjectMapper();
						try {
							Response response = om.readValue(data,Response.class);
							LOG.d(TAG, "----  \nqueueClearContent callback url : " + url + "\ncallback response : "+ response.getResponse() + " : " + response.getMsg());
							if (response.getResponse() != null	&& response.getResponse().contains("success")) {
								if (activity != null) {
									SuperToast.makeText(activity,response.getMsg(), R.drawable.background_green).show();
								}
							} else {
								if (activity != null) {
									SuperToast.makeText(activity,response.getMsg(), R.drawable.background_red).show();
								}
							}
						} catch (IOException e) {
							LOG.e(TAG, "Erro on toggleFavorit ", e);
						}
					}
				}
			});
		}
	}
	
	/**
	 * Sends a new queue order to the server; queryUpdate is appended right after "?type=queue", so
	 * it must begin with "&".
	 */
	public void queueUpdateSeq(String queryUpdate) {
		LOG.d(TAG, "api content_sequence");
		linkParaHelper = LinkParaHelper.getInstance();
		if (!linkParaHelper.getSSOID().equals("")) {
			
			String url = apiContentSequence + "?type=queue" + queryUpdate;
			
			// trim removes any leading or trailing whitespace from the final URL before it is
			// sent.
			url = linkParaHelper.getUrlWithPara(url).trim();
			LOG.d(TAG, "url : " + url);

			aq.ajax(url, File.class, new AjaxCallback<File>() {
				public void callback(String url, File data, AjaxStatus status) {
					super.callback(url, data, status);
					
					LOG.d(TAG, "queueUpdateSeq : callback");
					LOG.d(TAG, "status.getCode() : " + status.getCode());
					
					if (status.getCode() == 200) {
						LOG.d(TAG, "queueUpdateSeq : code == 200");
						ObjectMapper om = new ObjectMapper();
						try {
							Response response = om.readValue(data,Response.class);
							LOG.d(TAG, "----  \nqueueUpdateSeq callback url : " + url + "\ncallback response : "+ response.getResponse() + " : " + response.getMsg());
							// A reply without "success" is treated as a failure even with HTTP
							// 200.
							if (response.getResponse() == null || !response.getResponse().contains("success")) {
								if (activity != null) {
									SuperToast.makeText(activity, response.getMsg(),R.drawable.background_red).show();
								}
								// Invalidating marks this AQuery result as bad so it is not kept
								// as a good response.
								status.invalidate();
							}

						} catch (IOException e) {
							if (activity != null) {
								SuperToast.makeText(activity, "IOException",
										R.drawable.background_red).show();
							}
							LOG.e("update Seq", "", e);

							status.invalidate();
						}
					} else {
						if (activity != null) {
							SuperToast.makeText(activity,"Error : "+ status.getCode() + " : "+ status.getError(),R.drawable.background_red).show();
						}
						LOG.d(TAG, "Error : " + status.getCode() + " : "+ status.getError() + ", "+ status.getMessage() + ", "+ status.getSource());
						// Non-200 replies are logged with AQuery's message and source, then
						// invalidated as well.
						status.invalidate();
					}
				}
			});
		}
	}

	// ------------------------------------------------------
	// Recently
	// ------------------------------------------------------
	public String recentlyContent(int page) {
		int offset = page * pageLimit;
		return getAPIContent("history") + "&limit=" + pageLimit + "&start="+ offset;
	}

	/**
	 * Records a play in history without waiting for a reply, and first stores the ID as the
	 * queue's current item.
	 */
	public void recentlyAddContent(String contentID) {
		// The current queue ID is set before the request, so it changes even if the history call
		// fails.
		QueueManagement.getInstance().CurrentQueueId = contentID;
		String url = getAPIAdd("history") + "&content_id=" + contentID;
		LOG.d(TAG, "url : " + url);
		// The empty callback ignores the reply entirely; no toast or parsing happens.
		aq.ajax(url, String.class, new AjaxCallback<String>());
	}

	/**
	 * Deletes one history entry; skipped when the SSO ID is empty.
	 */
	public void recentlyDeleteContent(String content_id) {
		linkParaHelper = LinkParaHelper.getInstance();
		if (!linkParaHelper.getSSOID().equals("")) {
			String url = apiDeleteType + "?type=history&content_id="
					+ content_id;
			url = linkParaHelper.getUrlWithPara(url);
			LOG.d(TAG, "url : " + url);
			aq.ajax(url, File.class, new AjaxCallback<File>() {
				public void callback(String url, File data, AjaxStatus status) {
					super.callback(url, data, status);
					if (data != null) {
						ObjectMapper om = new ObjectMapper();
						try {
							Response response = om.readValue(data,
									Response.class);
							LOG.d(TAG, "----  \nrecentlyDeleteContent callback url : " + url + "\ncallback response : "+ response.getResponse() + " : " + response.getMsg());
							if (response.getResponse() != null && response.getResponse().contains("success")) {
								if (activity != null) {
									SuperToast.makeText(activity, response.getMsg(),R.drawable.background_green).show();
								}
							} else {
								if (activity != null) {
									SuperToast.makeText(activity, response.getMsg(),R.drawable.background_red).show();
								}
							}
						} catch (IOException e) {
							LOG.e(TAG, "Erro on toggleFavorit ", e);
						}
					}
				}
			});

		}
	}

	/**
	 * Batch history deletion with the "|"-joined ID list; empty or null lists return first.
	 */
	public void recentlyClearContent(ArrayList<MusicItem> arrItem) {
		if(arrItem == null || arrItem.size() == 0){
			return;
		}
		
		linkParaHelper = LinkParaHelper.getInstance();
		if (!linkParaHelper.getSSOID().equals("")) {
			String content_id = "";
			for (int i = 0; i < arrItem.size(); i++) {
				if(i != 0){
					content_id += "|";
				}
				content_id += arrItem.get(i).getContentID();
			}
			String url = apiDeleteType + "?type=history&content_id=" + content_id;
			url = linkParaHelper.getUrlWithPara(url);
			LOG.d(TAG, "url : " + url);
			aq.ajax(url, File.class, new AjaxCallback<File>() {
				public void callback(String url, File data, AjaxStatus status) {
					super.callback(url, data, status);
					if (data != null) {
						ObjectMapper om = new ObjectMapper();
						try {
							Response response = om.readValue(data, Response.class);
							LOG.d(TAG, "----  \nrecentlyClearContent callback url : " + url + "\ncallback response : " + response.getResponse() + " : " + response.getMsg());
							if (response.getResponse() != null && response.getResponse().contains("success")) {
								if(activity != null) {
									SuperToast.makeText(activity, response.getMsg(),R.drawable.background_green).show();
								}
							} else {
								if(activity != null){
									SuperToast.makeText(activity, response.getMsg(),R.drawable.background_red).show();
								}
							}
						} catch (IOException e) {
							LOG.e(TAG, "Erro on toggleFavorit ", e);
						}
					}
				}
			});
		}
	}

	// ------------------------------------------------------
	// Genres
	// ------------------------------------------------------

	public String genres(String catId, int page) {
		// Paged genre listing that uses offset rather than start; page 3 with pageLimit 10 gives
		// offset=30.
		int offset = page * pageLimit;
		// The category ID goes into the condition value, and the package_id list is a fixed
		// "|"-separated set sent with every genre request.
		String url = apiGenres + "&limit=" + pageLimit + "&offset=" + offset
				+ "&condition=categories=" + catId
				+ "&package_id=721517|721539|137929|916033|2120444|2120372";

		linkParaHelper = LinkParaHelper.getInstance();
		url = linkParaHelper.getUrlWithPara(url);
		LOG.d(TAG, "genres url : " + url);
		return url;
	}

	public String getBanner(String id) {
		// Banner shelves always ask for the first three entries.
		String url = apiShelf + "&limit=3&offset=0&condition=id=" + id;
		LOG.d(TAG + ".BannerPagerFragment", "------- url " + url);
		linkParaHelper = LinkParaHelper.getInstance();
		LOG.d(TAG + ".BannerPagerFragment", "------- linkParaHelper "
				+ linkParaHelper);
		
		url = linkParaHelper.getUrlWithPara(url);
		LOG.d(TAG + ".BannerPagerFragment", "------- final url " + url);
		return url;

	}

	/**
	 * Paged shelf listing for one shelf ID, using offset like genres.
	 */
	public String getMusicShelf(String catId, int page) {
		int offset = page * pageLimit;
		String url = apiShelf + "&limit=" + pageLimit + "&offset=" + offset
				+ "&condition=id=" + catId;
		LOG.d(TAG + ".MusicShelf", "------- url " + url);
		linkParaHelper = LinkParaHelper.getInstance();
		LOG.d(TAG + ".MusicShelf", "------- linkParaHelper " + linkParaHelper);

		url = linkParaHelper.getUrlWithPara(url);
		LOG.d(TAG + ".MusicShelf", "------- final url " + url);
		return url;

	}

	/**
	 * Unpaged shelf request; no limit or offset is sent, so the server's default applies.
	 */
	public String getMusicShelf(String catId) {
		String url = apiShelf + "&condition=id=" + catId;
		linkParaHelper = LinkParaHelper.getInstance();

		url = linkParaHelper.getUrlWithPara(url);
		LOG.d(TAG + ".MusicShelf", "------- final url " + url);
		return url;

	}

	/**
	 * The content ID goes into the path, with channel, app version and device added as query
	 * values.
	 */
	public String getContentSong(String content_id) {
		linkParaHelper = LinkParaHelper.getInstance();
		String url = apiContentSong + content_id
				+ "?format=json&channel=app&version="
				+ linkParaHelper.getAppVersion() + "&device=android";
		return linkParaHelper.getUrlWithPara(url);
	}

	// ------------------------------------------------------
	// Concert
	// ------------------------------------------------------
	public String getApiSearch(String keyword, int page) {
		// Search keywords are URL-encoded so spaces and symbols stay inside the keyword value;
		// page 0 gives offset=0.
		int offset = page * pageLimit;
		String url = apiSearch + "&limit=" + pageLimit + "&offset=" + offset
				+ "&keyword=" + URLEncoder.encode(keyword) + "&format=json&channel=app&version="
				+ linkParaHelper.getAppVersion() + "&device=android";
		url = linkParaHelper.getUrlWithPara(url);
		LOG.e("getApiSearch", url);
		return url;
	}

	/**
	 * Same URL shape as getContentSong but takes a numeric ID and reads the helper from the field.
	 */
	public String getApiContentInfo(int contentId) {
		String url = apiContentSong + contentId
				+ "?format=json&channel=app&version="
				+ linkParaHelper.getAppVersion() + "&device=android";
		return linkParaHelper.getUrlWithPara(url);
	}

	/**
	 * Returned as stored; this URL does not pass through getUrlWithPara.
	 */
	public String getApiConcertCatalog() {
		return apiConcertCatalog;
	}

	/**
	 * The id is appended raw to the condition, and the result is not passed through
	 * getUrlWithPara.
	 */
	public String getApiConcertEventList(String id) {
		return apiConcertEventList + id;
	}

	/**
	 * Same as getApiConcertEventList, for the media endpoint.
	 */
	public String getApiConcertMedia(String id) {
		return apiConcertMedia + id;
	}

	// ------------------------------------------------------
	// Sync Offline
	// ------------------------------------------------------
	public String syncOfflineContent() {
		// Lists the user's offline download entries in one unpaged request.
		return getAPIContent("offline_download");
	}

	/**
	 * Replaces both the activity and context fields with this screen, registers the item for
	 * offline download, then starts the encrypted download once the server replies.
	 */
	public void syncOfflineAddContent(Activity act, final String contentID, final String title) {
		this.activity = act;
		this.context = act.getApplicationContext();
		String url = this.getAPIAdd("offline_download") + "&content_id="+ contentID;
		LOG.d(TAG, "url : " + url);
		// The reply is requested as a JSONObject, so any parseable body counts; its contents are
		// not checked for success.
		aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
			public void callback(String url, JSONObject object, AjaxStatus status){
				super.callback(url, object, status);
				if (object != null) {
					// Continues with the "view" method, which makes the download encrypted and
					// records it as an offline download.
					MusicApi.this.getApiSyncDownload(activity, contentID, title);
				}else{
					LOG.e(TAG, "object == null");
				}
			}
		});
	}

	/**
	 * Removes one offline download entry on the server; skipped when the SSO ID is empty.
	 */
	public void syncOfflineDeleteContent(String content_id) {
		linkParaHelper = LinkParaHelper.getInstance();
		if (!linkParaHelper.getSSOID().equals("")) {
			String url = apiDeleteType + "?type=offline_download&content_id="+ content_id;
			url = linkParaHelper.getUrlWithPara(url);
			LOG.d(TAG, "url : " + url);
			aq.ajax(url, File.class, new AjaxCallback<File>() {
				public void callback(String url, File data, AjaxStatus status) {
					super.callback(url, data, status);
					if (data != null) {
						ObjectMapper om = new ObjectMapper();
						try {
							Response response = om.readValue(data,Response.class);
							LOG.d(TAG, "----  \nrecentlyDeleteContent callback url : " + url + "\ncallback response : "+ response.getResponse() + " : " + response.getMsg());
							if (response.getResponse() != null && response.getResponse().contains("success")) {
								if(activity != null) {
									SuperToast.makeText(activity, response.getMsg(),R.drawable.background_green).show();
								}
							} else {
								if(activity != null){
									SuperToast.makeText(activity, response.getMsg(),R.drawable.background_red).show();
								}
							}
						} catch (IOException e) {
							LOG.e(TAG, "Erro on toggleFavorit ", e);
						}
					}
				}
			});

		}
	}

	/**
	 * Batch removal of offline entries, joining IDs with "|" as the other clear methods do.
	 */
	public void syncofflineClearContent(ArrayList<MusicItem> arrItem) {
		if(arrItem == null || arrItem.size() == 0){
			return;
		}
		String content_id = "";
		linkParaHelper = LinkParaHelper.getInstance();
		if (!linkParaHelper.getSSOID().equals("")) {
			for (int i = 0; i < arrItem.size(); i++) {
				if(i != 0){
					content_id += "|";
				}
				content_id += arrItem.get(i).getContentID();
			}
			String url = apiDeleteType + "?type=offline_download&content_id=" + content_id;
			url = linkParaHelper.getUrlWithPara(url);
			LOG.d(TAG, "url : " + url);
			aq.ajax(url, File.class, new AjaxCallback<File>() {
				public void callback(String url, File data, AjaxStatus status) {
					super.callback(url, data, status);
					if (data != null) {
						ObjectMapper om = new ObjectMapper();
						try {
							Response response = om.readValue(data,Response.class);
							LOG.d(TAG, "----  \noffline_downloadClearContent callback url : " + url + "\ncallback response : "+ response.getResponse() + " : " + response.getMsg());
							if (response.getResponse() != null && response.getResponse().contains("success")) {
								if(activity != null) {
									SuperToast.makeText(activity, response.getMsg(),R.drawable.background_green).show();
								}
							} else {
								if(activity != null){
									SuperToast.makeText(activity, response.getMsg(), R.drawable.background_red).show();
								}
							}
						} catch (IOException e) {
							LOG.e(TAG, "Error on offline_download ", e);
						}
					}
				}
			});
		}
	}

	/**
	 * Sends the offline list order taken from SyncOfflineManagment; unlike queueUpdateSeq it sends
	 * the request whether or not the SSO ID is empty.
	 */
	public void syncOfflineUpdateSeq() {
		linkParaHelper = LinkParaHelper.getInstance();
		
		// SyncOfflineSequence output is appended straight after "?type=offline_download", so it
		// has to start with "&".
		String url = apiContentSequence + "?type=offline_download" + SyncOfflineManagment.getInstance().SyncOfflineSequence();
		url = linkParaHelper.getUrlWithPara(url).trim();
		LOG.d(TAG, "url : " + url);
		aq.ajax(url, File.class, new AjaxCallback<File>() {
			public void callback(String url, File data, AjaxStatus status) {
				super.callback(url, data, status);
				LOG.d(TAG, "queueUpdateSeq : callback");
				LOG.d(TAG, "status.getCode() : " + status.getCode());
				
				if (status.getCode() == 200) {
					LOG.d(TAG, "queueUpdateSeq : code == 200");
					ObjectMapper om = new ObjectMapper();
					try {
						Response response = om.readValue(data,Response.class);
						LOG.d(TAG, "----  \nqueueUpdateSeq callback url : " + url + "\ncallback response : "+ response.getResponse() + " : " + response.getMsg());
						if (response.getResponse() == null || !response.getResponse().contains("success")) {
							if(activity != null){
								SuperToast.makeText(activity, response.getMsg(), R.drawable.background_red).show();
							}
							// A reply that is not a success is invalidated, matching the queue
							// sequence handling.
							status.invalidate();
						}

					} catch (IOException e) {
						if (activity != null) {
							SuperToast.makeText(activity, "IOException",
									R.drawable.background_red).show();
						}
						LOG.e("update Seq", "", e);

						status.invalidate();
					}
				} else {
					if (activity != null) {
						SuperToast.makeText(activity,"Error : "+ status.getCode() + " : "+ status.getError(),R.drawable.background_red).show();
					}
					LOG.d(TAG, "Error : " + status.getCode() + " : "+ status.getError() + ", "+ status.getMessage() + ", "+ status.getSource());
					status.invalidate();
				}
				
				
			}
		});
	}

	/**
	 * Posts one download statistics record; the reply is only logged and failures are not reported
	 * to the user.
	 */
	public void keepStatDownload (String content_id, String title, String package_id, String content_explain, String quality,  String file_id, String price, String vsid, String isrc, String method) {
		
		// Only "view" maps to "offline"; "download" or any other value maps to "getfile".
		String downloadType = method.equals("view") ? "offline": "getfile";
		
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("sso_id",linkParaHelper.getSSOID());
		// Both the session and transaction values are the current time in milliseconds since the
		// epoch, taken by separate calls.
		params.put("session_id", new Date().getTime());
		params.put("lifestyle_id", "6");
		params.put("package_id", package_id);
		params.put("project_id", "6");
		params.put("project_name", "HMusic2013");
		params.put("filetype_name", "mp3");
		params.put("content_id", content_id);
		params.put("file_id", file_id);
		params.put("page_name", title);
		params.put("referer_url", "http://shop.tunes.example");
		params.put("reference", "hmusic");
		params.put("hostname", "app");
		params.put("ip_address", "0.0.0.0");
		params.put("transaction_datetime",new Date().getTime());
		// The operator comes from the current context field, which earlier calls may have
		// replaced.
		params.put("mobile_operator",	TrueAppUtility.getSimOperator(context));
		params.put("user_agent",	"android");
		params.put("content_type","song");
		params.put("content_explain",	content_explain);
		params.put("quality",	quality);
		params.put("access_channel","app");
		params.put("download_type",downloadType); //offline or getfile
		params.put("vsid",	vsid);
		params.put("vsid_price",price);
		params.put("contents_isrc",isrc);
		params.put("format","json");
		params.put("X-API-KEY","YOUR_API_KEY");
		params.put("platform","android");
		LOG.d(TAG,"keepStatDownload params : " + params.toString());
		// A params map makes AQuery send this as a POST form body.
		aq.ajax(apiStatDownload, params, JSONObject.class, new AjaxCallback<JSONObject>() {
			public void callback(String url, JSONObject data,AjaxStatus status) {
				LOG.d(TAG, "keepStatDownload url : " + url);
				LOG.d(TAG,	"keepStatDownload data : " + data);
			}
		});
	}

	/**
	 * Entry point for offline sync downloads; "view" makes the file encrypted and logs it as
	 * offline.
	 */
	public void getApiSyncDownload(Activity act, String content_id, String fileTitle) {
		getApiDownloadFile(act, content_id, fileTitle, "view");
	}
	
	/**
	 * Entry point for normal downloads; "download" leaves the file unencrypted and logs it as
	 * getfile.
	 */
	public void getApiDownload(Activity act, String content_id, String fileTitle) {
		getApiDownloadFile(act, content_id, fileTitle, "download");
	}

	/**
	 * Validates the download, starts the download service with the returned file link, then posts
	 * statistics; act is not used, and toasts and the service use the context field.
	 */
	public void getApiDownloadFile(Activity act, final String content_id,
			final String fileTitle, final String method) {
		linkParaHelper = LinkParaHelper.getInstance();
		String url = apiDownloadFile + "?content_id=" + content_id;
		linkParaHelper = LinkParaHelper.getInstance();
		url = linkParaHelper.getUrlWithPara(url);
		LOG.d(TAG, "getApiDownloadFile url : " + url);
		// The expiry of 1000 * 60 * 60 ms is one hour, so AQuery may serve a cached reply for the
		// same URL within that time.
		aq.ajax(url, JSONObject.class, 1000L * 60 * 60,
				new AjaxCallback<JSONObject>() {
					public void callback(String url, JSONObject data,
							AjaxStatus status) {
						// When data is null (request failed), an empty object takes the
						// malformed-response path below.
						if (data == null) {
							data = new JSONObject();
						}
						try {
							// Any missing key among response.item, content.package[0],
							// content_explain or isrc throws JSONException and sends control to
							// the failure path.
							JSONObject item = data.getJSONObject("response")
									.getJSONObject("item");
							
							// Only the first package entry is read for the package ID and prices.
							JSONObject pkContent = data.getJSONObject("content").getJSONArray("package").getJSONObject(0);
								
							String content_explain = data.getJSONObject("content").getString("content_explain");
							String isrc = data.getJSONObject("content").getString("isrc");
							
							String package_id = pkContent.getString("id");
							String fileId = item.getString("id");
							String download_file = item.getString("download_file");
							String quality = item.getString("quality");
							Intent intent = new Intent(
									"HMusic.DownloadService.StartSync");
							// Setting the package keeps the start-sync intent inside this app.
							intent.setPackage(context.getPackageName());
							intent.putExtra("content_id", content_id);
							intent.putExtra("title", fileTitle);
							intent.putExtra("download_file", download_file);
							
							String price = "";
							String vsid = "";
							
							try {
								// Price and vsid come from the first price entry; when it is
								// missing the empty strings are sent to statistics.
								JSONObject prices = pkContent.getJSONArray("prices").getJSONObject(0);
								price = prices.getString("price");
								vsid = prices.getString("vsid");
								
							}catch (Exception e) {
								// price info is optional; keep the empty defaults
							}
							
							// Only offline sync downloads ask the service to encrypt the file.
							intent.putExtra("isEncrypt",method.equals("view"));
							context.startService(intent);
							
							// Statistics are posted only after the service is started, so failed
							// validations are never counted.
							keepStatDownload (content_id,  fileTitle, package_id, content_explain, quality,  fileId,  price,  vsid,  isrc,   method);

						} catch (JSONException e) {
							// On a malformed reply, the matching purchase entry is marked with
							// progress -1 and the server's msg is shown.
							LOG.e(TAG, "", e);
							try {
								int position = PurchaseHistoryManagment
										.getInstance().indexOfContentId(content_id);
								// indexOfContentId returns -1 when the item is not in the purchase
								// list; the progress update is then skipped.
								if (position != -1) {
									PurchaseHistoryManagment.getInstance().PurchaseHistoryTank
											.get(position).progress_download = -1;
								}
								// When the reply has no msg, the following catch logs the first
								// exception and no toast is shown.
								SuperToast.makeText(context,	data.getString("msg"),R.drawable.background_red).show();

							} catch (JSONException e1) {
								LOG.e(TAG, "", e);
							}
						}

					}
				});
	}

	/**
	 * Signs the fixed purchase history URL; the act parameter is not used.
	 */
	public String getApiPurchaseHistory(Activity act) {
		linkParaHelper = LinkParaHelper.getInstance();
		String url = linkParaHelper.getUrlWithPara(apiPurchaseHistory);
		LOG.d(TAG, "getApiPurchaseHistory : " + url);
		return url;
	}

	/**
	 * Builds the permission check URL for one content ID; the context parameter is not used.
	 */
	public String getApiPurchaseValidatePermission(Context context,
			String content_id) {
		linkParaHelper = LinkParaHelper.getInstance();
		String url = linkParaHelper.getUrlWithPara(apiPurchaseValidatePermission	+ "?content_id=" + content_id);
		LOG.d(TAG, "getApiPurchaseValidatePermission : " + url);
		return url;
	}

	/**
	 * The payment URL carries the content ID and goes through getUrlWithPara first.
	 */
	public String getPaymentURL(Activity act, String content_id) {
		linkParaHelper = LinkParaHelper.getInstance();
		String url = urlPayment + "?content_id=" + content_id;
		linkParaHelper = LinkParaHelper.getInstance();
		url = linkParaHelper.getUrlWithPara(url);
		// The network type is added after getUrlWithPara, so that helper never sees this
		// parameter.
		return url + "&network=" + TrueAppUtility.checkNeyworkType(act.getApplicationContext());
	}



}
