/*
 * Plays a video either straight from a URL or after a chained, signed lookup, driven by intent
 * extras. When "security" is false, the "data" extra is the URL and goes directly to the
 * VideoView. When it is true, "data" holds serialized bytes that become a parameter map, and
 * prepareUI makes three requests in turn. The first fetches a server time, the second uses that
 * time to sign an API call that returns stream info, and the third uses a URL built from that info
 * to fetch the final media URL. Each step starts inside the previous step's callback, and view
 * work is posted to the handler; onPrepared starts playback and completion closes the activity.
 */
package com.alrovio.mobile.android.media;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.alrovio.mobile.android.media.json.UtilJSONParser;
import com.alrovio.mobile.android.util.file.SerializerObject;
import com.alrovio.mobile.android.util.encryption.UtilAESEncryption;
import com.alrovio.mobile.android.media.util.UtilGenerator;
import com.android.alrovio.advertising.util.TrueAppUtility;
import com.alrovio.mobile.android.media.util.UtilStreamingAPI;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONException;

public class VideoPlayerActivity extends Activity implements View.OnClickListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

	AQuery aQuery;

	/* start: view element */

	private LinearLayout videoViewLoading;
	/* end: view element */

	/* start: properties */
	private final String streaming_gettime_key = "get_time";
	private final String streaming_connection_key = "live_streaming";
	private final String streaming_data_connection_key = "streaming_content";
	/**
	 * Kept so onCreate can read the security flag, user, token, ref and data.
	 */
	Bundle extras = null;
	Handler handler = new Handler();
	/* end: properties */

	/*
	 * start: properties streaming learnmore
	 */
	private String REF = "";

	private String USER_ID = "";
	private String ACCESS_TOKEN = "";

	/**
	 * On the plain path it comes from "data"; on the secure path it stays null until the third
	 * response supplies the media URL.
	 */
	private String MV_URL = null;

	private VideoView videoView = null;
	private MediaController mediacontroller = null;

	/* end: properties streaming learnmore */

	private boolean security = false;
	/* start: learn more key */
	private HashMap<String, Object> info = null;
	/**
	 * Set only on the secure path. Its contentgroup, content_id, scope, project_id and url entries
	 * feed the token model, the API model and the request URL.
	 */
	private HashMap<String, Object> paramsObj = null;
	/* end: learn more key */

	private Date date = null;
	private Calendar calendar = null;
	private TimeZone timezone = null;

	/**
	 * Parses the server time at minute precision (yyyyMMddHHmm) in the device's time zone, so the
	 * derived timestamp always has zero seconds.
	 */
	private SimpleDateFormat format_date = null;

	/* start: json */
	private UtilJSONParser json = null;
	/* end: json */

	/* start: model */
	private UtilStreamingAPI model = null;
	private UtilStreamingAPI.StreamingAPIModel api_model = null;
	private UtilStreamingAPI.StreamingTokenModel token_model = null;
	private UtilStreamingAPI.StreamingSecureKeyModel securekey_model = null;

	/* end: model */

	@Override
	public void onDestroy() {
		try {
			videoView.stopPlayback();
		} catch (Exception ex) {

		}
		super.onDestroy();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {

		// Back finishes the activity. Returning false for every key reports it as not consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hide title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.videoplayer_activity);
		aQuery = new AQuery(this);
		calendar = Calendar.getInstance();
		timezone = calendar.getTimeZone();
		format_date = new SimpleDateFormat("yyyyMMddHHmm");
		format_date.setTimeZone(timezone);
		// Get info from intent extras
		extras = getIntent().getExtras();
		// Bundle.getBoolean returns false when the key is absent, which selects the plain URL
		// path.
		security = extras.getBoolean("security");
		USER_ID = extras.getString("sso_id");
		ACCESS_TOKEN = extras.getString("access_token");
		// A missing ref becomes an empty string, so setREF never receives null.
		if (extras.containsKey("ref")) {
			REF = extras.getString("ref");
		} else {
			REF = "";
		}

		// reset param object for map to player
		if (security) {
			paramsObj = (HashMap<String, Object>) SerializerObject.deserializeObject((byte[]) extras.get("data"));

		} else { // no secure
			MV_URL = extras.getString("data");
		}

		// Closes at once when neither a URL nor a parameter map was obtained.
		if (MV_URL == null && paramsObj == null) {
			finish();
		} else {
			prepareUI();
		}

	}

	private void prepareUI() {

		// initial view element
		videoViewLoading = (LinearLayout) findViewById(R.id.videoview_loading);

		videoView = (VideoView) findViewById(R.id.videoview_videoplayer);
		videoView.setOnPreparedListener(this);
		videoView.setOnCompletionListener(this);

		// onClick is empty, but registering a listener makes the loading panel clickable, so it
		// takes taps while it is shown.
		videoViewLoading.setOnClickListener(this);

		// The controller is attached before any path is set; onPrepared briefly shows it and hides
		// it again.
		mediacontroller = new MediaController(this);
		videoView.setMediaController(mediacontroller);

		videoViewLoading.setVisibility(View.VISIBLE);

		// check condition security
		if (security) {
			// query url get time
			aQuery.ajax("http://widget3.media-portal.example/tvs/ws_stream/" + streaming_gettime_key + ".php", String.class, 0, new AjaxCallback<String>() {

				@Override
				public void callback(String url, String object, com.androidquery.callback.AjaxStatus status) {

					super.callback(url, object, status);

					// A non-200 status or an empty body stops the chain. The loading panel is
					// hidden and a toast is shown, but the activity stays open.
					if (status.getCode() != 200 || TextUtils.isEmpty(object)) {
						handler.post(new Runnable() {

							@Override
							public void run() {
								videoViewLoading.setVisibility(View.GONE);
								Toast.makeText(VideoPlayerActivity.this, String.valueOf("Error!"), Toast.LENGTH_SHORT).show();
							}
						});
					} else {

						try {

							// get time format yyyyMMddHHmm
							date = format_date.parse(String.valueOf(object));

							// prepare model query
							model = new UtilStreamingAPI();

							// setting token
							token_model = model.new StreamingTokenModel();
							// String.valueOf turns a missing key into the text "null", not a null
							// reference.
							token_model.setCONTENT_GROUP(String.valueOf(paramsObj.get("contentgroup")));
							token_model.setCONTENT_ID(String.valueOf(paramsObj.get("content_id")));
							token_model.setCONTENT_SCOPE(String.valueOf(paramsObj.get("scope")));
							token_model.setPROJECT_ID(String.valueOf(paramsObj.get("project_id")));
							// Milliseconds since the epoch from the parsed server time. The same
							// value is reused for the secure key later.
							token_model.setUNIXTIME(date.getTime() + "");

							// setting api
							api_model = model.new StreamingAPIModel();
							api_model.setACCESS_TOKEN(ACCESS_TOKEN);
							api_model.setCONTENT_GROUP(String.valueOf(paramsObj.get("contentgroup")));
							api_model.setCONTENT_ID(String.valueOf(paramsObj.get("content_id")));
							api_model.setREF(REF);

							// Device and Version OS
							// Condition 3, its ( > = ) greater equal honeyComb or
							// accept live streaming In greater or equal Android 3.0
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
								// Uses the same API 11 threshold as the later device choices, so
								// all three requests declare the same device.
								api_model.setDEVICE("http_android");
							} else {
								api_model.setDEVICE("android");
							}
							api_model.setPROJECT_ID(String.valueOf(paramsObj.get("project_id")));
							api_model.setSCOPE(String.valueOf(paramsObj.get("scope")));
							// The API request carries a token computed from the token model's
							// parameters.
							api_model.setTOKEN(UtilStreamingAPI.getToken(VideoPlayerActivity.this, token_model.getParamObject()));
							// The IO field is derived from the user id through the encryption
							// helper.
							api_model.setIO(UtilAESEncryption.getPLToken(USER_ID));
							api_model.setFORMAT("json");
							// build query api
							String get_url = UtilStreamingAPI.getAPI(VideoPlayerActivity.this, String.valueOf(paramsObj.get("url")), api_model.getParamObject());
							// Second request. Its body is parsed as JSON on the main thread below.
							aQuery.ajax(get_url, String.class, 0, new AjaxCallback<String>() {

								@Override
								public void callback(String url, final String response, com.androidquery.callback.AjaxStatus status) {

									super.callback(url, response, status);

									if (status.getCode() != 200 || TextUtils.isEmpty(response)) {
										handler.post(new Runnable() {

											@Override
											public void run() {
												videoViewLoading.setVisibility(View.GONE);
												Toast.makeText(VideoPlayerActivity.this, String.valueOf("Error!"), Toast.LENGTH_SHORT).show();
											}
										});
									} else {

										// Replaced by the parsed result inside the posted
										// runnable.
										info = new HashMap<String, Object>();

										handler.post(new Runnable() {

											@Override
											public void run() {

												try {

													// load data to json
													json = new UtilJSONParser(response);
													// "code" is compared as text, so either a number or
													// a string 200 passes.
													info = json.parserLevelDData();

													// check condition
													if (String.valueOf(info.get("code")).equalsIgnoreCase("200")) {
														// all data in info
														HashMap<String, Object> info_data = (HashMap<String, Object>) info.get("info");

														// query streaming service
														securekey_model = model.new StreamingSecureKeyModel();
														// Device Condition 4,
														// its ( > = ) greater equal
														// honeyComb or accept live
														// streaming In greater or equal
														// Android 3.0
														if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
															securekey_model.setDEVICE("http_android");
														} else {
															securekey_model.setDEVICE("android");
														}
														// Content id and content scope both come from
														// stream_channel.
														securekey_model.setCONTENT_ID(String.valueOf(info_data.get("stream_channel")));
														securekey_model.setCONTENT_SCOPE(String.valueOf(info_data.get("stream_channel")));
														securekey_model.setCONTENT_TYPE(String
																.valueOf(info_data.get("stream_type")));
														// Signed with the same server time as the first
														// step, so every signature in the chain shares one
														// timestamp.
														securekey_model.setUNIXTIME(date.getTime() + "");

														// build url to player live streaming
														StringBuffer get_url = new StringBuffer();
														get_url.append(String.valueOf(info_data.get("url")));
														// A transaction id is generated for each built URL.
														get_url.append("&transactionid=" + UtilGenerator.genTransactionId());
														get_url.append("&contentid=" + info_data.get("stream_channel"));
														get_url.append("&channel=" + info_data.get("stream_channel"));
														get_url.append("&type=" + info_data.get("stream_type"));
														get_url.append("&network=" + TrueAppUtility.checkNeyworkType(VideoPlayerActivity.this));
														get_url.append("&token=" + info_data.get("token"));
														// The secure parameter is computed from the secure
														// key model filled above.
														get_url.append("&secure="
																+ UtilStreamingAPI.getSecureKey(VideoPlayerActivity.this,
																		securekey_model.getParamObject()));
														get_url.append("&cms=" + info_data.get("stream_cms"));
														// Device Condition 5,
														// its ( > = ) greater equal
														// honeyComb or accept live
														// streaming In greater or equal
														// Android 3.0
														if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
															get_url.append("&device=http_android");
														} else {
															get_url.append("&device=android");
														}
														// A missing key or a JSON null both become "null"
														// through String.valueOf, so either one produces an
														// empty parameter, for example "&channel_hi=".
														if (String.valueOf(info_data.get("stream_channel_hi"))
																.equalsIgnoreCase("null")) {
															get_url.append("&channel_hi=");
														} else {
															get_url.append("&channel_hi="
																	+ info_data.get("stream_channel_hi"));
														}
														if (String.valueOf(info_data.get("stream_format")).equalsIgnoreCase(
																"null")) {
															get_url.append("&format=");
														} else {
															get_url.append("&format=" + info_data.get("stream_format"));
														}
														// An "edge" or "gprs" network gets bandwidth=low;
														// any other type, wifi included, gets hi.
														if (String.valueOf(TrueAppUtility.checkNeyworkType(VideoPlayerActivity.this))
																.equalsIgnoreCase("edge")
																|| String.valueOf(TrueAppUtility.checkNeyworkType(VideoPlayerActivity.this))
																		.equalsIgnoreCase("gprs")) {
															get_url.append("&bandwidth=low");
														} else {
															get_url.append("&bandwidth=hi");
														}

														// Query stream url for videoview
														aQuery.ajax(get_url.toString(), String.class, 0,
																new AjaxCallback<String>() {

																	@Override
																	public void callback(String url, final String object,
																			com.androidquery.callback.AjaxStatus status) {

																		super.callback(url, object, status);

																		if (status.getCode() != 200
																				|| TextUtils.isEmpty(object)) {
																			handler.post(new Runnable() {

																				@Override
																				public void run() {
																					videoViewLoading.setVisibility(View.GONE);
																					Toast.makeText(VideoPlayerActivity.this,
																							String.valueOf("Error"), Toast.LENGTH_SHORT)
																							.show();
																				}
																			});
																		} else {
																			handler.post(new Runnable() {

																				@Override
																				public void run() {
																					// pass urlplayer to videoplayer
																					MV_URL = object;
																					// Starts preparation; onPrepared then hides the
																					// loading panel and starts playback.
																					videoView.setVideoPath(MV_URL);
																				}
																			});
																		}
																	}

																});

													} else {
														// An API code other than 200 shows the server's
														// description as the toast.
														videoViewLoading.setVisibility(View.GONE);
														Toast.makeText(VideoPlayerActivity.this,
																String.valueOf(info.get("description")), Toast.LENGTH_SHORT).show();
													}

												} catch (JSONException e) {
													e.printStackTrace();
													// A parse failure drops info and hides the loading
													// panel without showing a toast.
													info = null;
													videoViewLoading.setVisibility(View.GONE);
												}
											}

										});
									}

								}
							});

						} catch (Exception e) {

							// Failures in the first callback, such as a ParseException from the
							// time text, are only printed, and the loading panel stays visible.
							e.printStackTrace();

						}

					}

				}

			});
		} else {

			// pass url to videoplayer
			videoView.setVideoPath(MV_URL);
		}
	}

	@Override
	public void onClick(final View v) {

	}

	@Override
	public void onPrepared(final MediaPlayer mp) {

		// Reached on both paths once the path set by setVideoPath is ready.
		videoViewLoading.setVisibility(View.GONE);
		videoView.start();
		mediacontroller.show(0);
		mediacontroller.hide();
	}

	@Override
	public void onCompletion(final MediaPlayer mp) {
		// Closes the screen when playback ends.
		finish();
	}
}
