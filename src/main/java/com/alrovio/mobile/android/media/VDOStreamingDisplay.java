/*
 * Full-screen activity that plays a stream in a VideoView and takes its source from the launching
 * intent's extras. With a "type" extra it builds a StreamingGenerator and posts one request to the
 * handler. When the type is "tvs" that request is a catch-up, VOD or live request; for any other
 * type it is a start request shaped by content type and device. The generator answers through
 * onStreamingSuccess with a URL, or through onStreamingError. A "url" extra skips the generator
 * and goes straight to prepareUI, which registers this activity as prepared, completion and error
 * listener, so playback starts in onPrepared and an error or the end of playback closes the
 * screen.
 */
package com.alrovio.mobile.android.media;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.alrovio.mobile.android.media.util.LOG_Streaming;

public class VDOStreamingDisplay extends Activity implements StreamingGenerator.StreamingListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

	protected String TAG = "MediaStreaming.VDO";
	StreamingGenerator streamingService;
	Handler handler = new Handler();
	private VideoView videoView = null;
	private MediaController mediacontroller = null;

	private LinearLayout videoViewLoading;

	/**
	 * Starts as "android"; onCreate replaces it using the content-type policy and then the
	 * "device" extra, and it reaches the generator through setDevice.
	 */
	private String device = "android";
	/**
	 * Filled from the "du" extra. An empty value makes the posted start call use the overload
	 * without a duration.
	 */
	private String duration = "";
	private String sso_id = "";
	private String ref = "hmusic";
	private String content_id;
	private String product_id;
	private String project_id;
	private String scope;
	private String content_type;
	private String lifestyle;

	private String typetvs, projectidtvs, channelidtvs, stimetvs;
	private String charge;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Hide title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.vdo_streaming_display);

		// Hide Status bar
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Enable StrictMode defaults.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.enableDefaults();
		}
		videoViewLoading = (LinearLayout) findViewById(R.id.videoview_loading);
		// Hidden first and shown only once extras exist, so the no-extras path goes to errorEvent
		// without ever showing the loading panel.
		videoViewLoading.setVisibility(View.GONE);

		// Get info from intent extras
		Bundle b = getIntent().getExtras();

		if (b != null) {

			videoViewLoading.setVisibility(View.VISIBLE);

			// Check "type" compulsory
			if (b.containsKey("type")) {
				// The "tvs" branch builds the generator with empty sso and ref values, and typetvs
				// then picks catch-up, VOD or live.
				if (b.getString("type").equalsIgnoreCase("tvs")) {
					streamingService = new StreamingGenerator(getApplicationContext(), this, "", "");
					typetvs = b.getString("typetvs");
					projectidtvs = b.getString("projectidtvs");
					channelidtvs = b.getString("channelidtvs");
					charge = b.getString("charge");
					// A catch-up request needs a start time and a duration; a missing extra
					// becomes an empty string, so getLiveStreamTVS gets a value for every
					// argument.
					if (typetvs.equalsIgnoreCase("catchup")) { // catch
																// up
						if (b.getString("stimetvs") != null)
							stimetvs = b.getString("stimetvs");
						else
							stimetvs = "";
						if (b.getString("du") != null)
							duration = b.getString("du");
						else
							duration = "";
						// The request is posted instead of called inline, so it runs from the main
						// thread's queue after onCreate has returned.
						handler.post(new Runnable() {
							public void run() {
								streamingService.getLiveStreamTVS(projectidtvs, channelidtvs, typetvs, stimetvs, duration, charge);
							}
						});
					} else if (typetvs.equalsIgnoreCase("vod")) { // vod
						handler.post(new Runnable() {
							public void run() {
								streamingService.getVODStreamTVS(projectidtvs, channelidtvs, charge);
							}
						});

					} else { // live
						handler.post(new Runnable() {

							public void run() {
								streamingService.getLiveStreamTVS(projectidtvs, channelidtvs, charge);
							}
						});
					}

				} else {
					// check type content
					String _content_type = b.getString("content_type").toLowerCase();

					// HTTP/VLC POLICY
					// Audio streaming applied android type
					if (_content_type.contains("music") || _content_type.contains("song") || _content_type.contains("audio")) {
						// Audio content keeps "android" on every OS version. For example,
						// content_type "MusicClip" contains "music", so it stays "android" even on
						// Honeycomb or later.
						device = "android";
					} else {
						// Video policy
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
							// Video uses "http_android" from API 11 (Honeycomb) upward and
							// "android" below that.
							device = "http_android";
						} else {
							device = "android";
						}
					}

					// check page request
					if (b.getString("device") != null && !b.getString("device").equals("")) {
						// A non-empty "device" extra overrides the policy chosen above.
						device = b.getString("device");
					}
					// check sso_id
					if (b.getString("sso_id") != null) {
						sso_id = b.getString("sso_id");
					}
					// check ref
					if (b.getString("ref") != null) {
						ref = b.getString("ref");
					}
					// check du
					if (b.getString("du") != null) {
						duration = b.getString("du");
					}

					// START STREAMING SERVICE
					streamingService = new StreamingGenerator(getApplicationContext(), this, sso_id, ref);
					streamingService.setDevice(device);
					content_id = b.getString("content_id");
					product_id = b.getString("product_id");
					project_id = b.getString("project_id");
					scope = b.getString("scope");
					content_type = b.getString("content_type");
					lifestyle = b.getString("lifestyle");

					handler.post(new Runnable() {
						public void run() {
							// With no "du" extra, duration keeps its initial empty value and the
							// six-argument start is used.
							if (duration.length() == 0) {
								streamingService.start(content_id, product_id, project_id, scope, content_type, lifestyle);
							} else {
								streamingService.start(content_id, product_id, project_id, scope, content_type, lifestyle, duration);
							}
						}
					});

				}

			} else if (b.containsKey("url")) {

				prepareUI(b.getString("url"));
			} else {
				errorEvent();
			}

		} else {
			errorEvent();
		}

	}

	@Override
	public void onDestroy() {
		try {
			// videoView stays null until prepareUI runs, so if the screen closes before any URL
			// arrives, the catch absorbs the resulting exception.
			videoView.stopPlayback();
		} catch (Exception ex) {

		}
		super.onDestroy();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.alrovio.mobile.android.media.StreamingGenerator.StreamingListener#onStreamingSuccess
	 * (java.lang.String)
	 */
	public void onStreamingSuccess(String URL) {
		LOG_Streaming.d(TAG, "URL : " + URL);
		prepareUI(URL);
	}

	private void prepareUI(String url) {

		try {
			// On the first call videoView is still null and this throws into the catch; on later
			// calls it stops the current stream before the same view is given a new path.
			videoView.stopPlayback();
		} catch (Exception ex) {

		}

		videoView = (VideoView) findViewById(R.id.videoview_videoplayer);
		videoView.setOnPreparedListener(this);
		videoView.setOnCompletionListener(this);
		videoView.setOnErrorListener(this);
		// setVideoPath starts asynchronous preparation, and onPrepared is called when the stream
		// is ready.
		videoView.setVideoPath(url);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.alrovio.mobile.android.media.StreamingGenerator.StreamingListener#onStreamingError
	 * (java.lang.String)
	 */
	public void onStreamingError(String message) {

		errorEvent();
	}

	private void errorEvent() {
		Toast.makeText(getApplicationContext(), "Can't Play", Toast.LENGTH_SHORT).show();
		// All failure paths end here: missing extras, a generator error and a player error all
		// show the toast and close the activity.
		finish();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.media.MediaPlayer.OnErrorListener#onError(android.media.MediaPlayer
	 * , int, int)
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		errorEvent();
		// Returning false leaves the error unhandled, so per the MediaPlayer contract the
		// completion listener is also called, and that calls finish.
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.media.MediaPlayer.OnCompletionListener#onCompletion(android
	 * .media .MediaPlayer)
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		finish();
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {

		// A seek that lands before 7000 ms does nothing. At 7500 ms, for example, the listener is
		// removed so later seeks do not trigger it again, and playback resumes.
		if (mp.getCurrentPosition() >= 7000) {
			mp.setOnSeekCompleteListener(null);
			videoView.start();
		}

	}

	@Override
	public void onPrepared(MediaPlayer mp) {

		videoView.start();

		try {
			mediacontroller = new MediaController(this);
			mediacontroller.setAnchorView(videoView);
			mediacontroller.setMediaPlayer(videoView);
			videoView.setMediaController(mediacontroller);
			// show(0) keeps the controller up until it is hidden. Hiding it at once leaves it
			// attached but out of sight until the user touches the video.
			mediacontroller.show(0);
			mediacontroller.hide();

			mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

				@Override
				public void onBufferingUpdate(MediaPlayer mp, int percent) {
					LOG_Streaming.d(TAG + ".MediaBuffering", "percent--" + percent);

				}
			});

		} catch (Exception e) {
			Log.e(TAG, "Set mediacontroller Error ", e);
		}

		// Runs even when the controller setup above threw, because that exception is only logged.
		videoViewLoading.setVisibility(View.GONE);

	}
}
