/*
 * Obtains a playable stream address for a caller and reports it through StreamingListener, along
 * two paths. The start overloads run a chain of tasks: GetUnixTime reads a time value from a
 * server, GetToken joins it with the request fields into a token, and StartGen builds a query URL
 * and fetches it with AQuery. The text before the first '|' in that response goes to
 * GetHtmlContent, which picks a stream line from that address. The getLiveStreamTVS and
 * getVODStreamTVS overloads instead post a JSON body to a proxy and report its "result" field.
 * Every task reads the instance's mutable fields when it runs and appends its steps to the log in
 * AppPreferences.
 */
package com.alrovio.mobile.android.media;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.text.TextUtils;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.alrovio.mobile.android.media.data.AppPreferences;
import com.alrovio.mobile.android.media.data.StreamingEntry;
import com.alrovio.mobile.android.media.util.LOG_Streaming;
import com.alrovio.mobile.android.media.util.PlaylistToken;
import com.android.alrovio.advertising.util.TrueAppUtility;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each public request method starts new AsyncTasks, and all of them share this instance's fields
 * and listener.
 */
public class StreamingGenerator {
	/**
	 * The success callback receives the final stream address. The error callback receives either a
	 * fixed text such as "Network Error" or "Error", or a message taken from a server response.
	 */
	public interface StreamingListener {
		public void onStreamingSuccess(String url);

		public void onStreamingError(String message);
	}

	private Context context;
	/**
	 * The constructor and the start overloads record the request parameters here.
	 */
	StreamingEntry streamingEntry = new StreamingEntry();
	StreamingListener streamingListener;
	private String TAG = "MediaStreaming.Generate";
	/**
	 * The fields from here to sample_flag_ become query values in StartGen. Empty strings are sent
	 * as empty values.
	 */
	private String scope_ = "platform";
	private String content_type_ = "music";
	private String content_id_ = "";
	private String project_id_ = "";
	private String ref_ = "";
	private String product_id_ = "";
	private String lifestyle_ = "music";
	private String device_ = "android";
	private String episode_id_ = "";
	private String sample_flag_ = "";
	/**
	 * The SSO id is sent as sso_id, also sent base64-encoded as io when it is non-empty, and sent
	 * as uid in the JSON requests.
	 */
	private String ssoid = "";
	/**
	 * The project key is joined into the pre-token and is also passed as the key argument to
	 * PlaylistToken.genBase64New.
	 */
	private String KEY_Project = "YOUR_PROJECT_KEY";
	/**
	 * This raw query fragment is appended unchanged after the built URL. setOptional gives it a
	 * leading '&' when it contains none.
	 */
	private String optional = "";
	/**
	 * This value is added to the URL as du only when it is non-empty. Only the seven-argument
	 * start overload sets it.
	 */
	private String du = "";
	private AppPreferences appPreferences;

	/**
	 * Holds the policy that was active before setPermissiveThreadPolicy, so that resetThreadPolicy
	 * can restore it. It stays null when the policy was never changed.
	 */
	private StrictMode.ThreadPolicy oldThreadPolicy;
	AQuery aQuery;

	/**
	 * Delegates with an empty SSO id, so io is empty and sso_id is sent with no value.
	 */
	public StreamingGenerator(Context context,
			StreamingListener streamingListener, String appName) {
		this(context, streamingListener, "", appName);
	}

	@SuppressWarnings("deprecation")
	public StreamingGenerator(Context context,
			StreamingListener streamingListener, String _sso_id, String appName) {
		// The context is kept for the network-type lookups made later on background threads.
		this.context = context;
		aQuery = new AQuery(context);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			// StrictMode exists only from Gingerbread on. The loosened policy applies to the
			// thread that constructs this object.
			setPermissiveThreadPolicy();
		}
		streamingEntry = new StreamingEntry();
		appPreferences = new AppPreferences(context);
		// Empties the stored step log. Later steps append to it, and StartGen overwrites it with
		// Step 1.
		appPreferences.setLastLog("");
		setStreamingListener(streamingListener);
		this.ssoid = _sso_id;
		this.ref_ = appName; 
		// The device value becomes "http_android" on Honeycomb and later, and "android" otherwise.
		// Both setDevice and start(HashMap) can replace it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			this.device_ = "http_android";
		} else {
			this.device_ = "android";
		}
		streamingEntry.setSso_id(this.ssoid);
		streamingEntry.setRef(this.ref_);
		streamingEntry.setDevice(this.device_);
	}

	/**
	 * Turns the map into name=value pairs joined by '&' through URLEncodedUtils.format, in the
	 * map's iteration order. For example, {a=1} gives "a=1".
	 */
	private static String createQueryString(Map<String, String> requestParams) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		for (Iterator<Map.Entry<String, String>> iterator = requestParams.entrySet()
				.iterator(); iterator.hasNext();) {
			Map.Entry<String, String> param = iterator
					.next();
			params.add(new BasicNameValuePair(param.getKey(),
					param.getValue()));
		}
		StringBuilder paramString = new StringBuilder();
		for (Iterator<Map.Entry<String, String>> itrt = requestParams.entrySet()
				.iterator(); itrt.hasNext();) {
			Map.Entry<String, String> param = itrt.next();
			if (paramString.length() > 0) {
				paramString.append('&');
			}
			try {
				paramString
						.append(URLEncoder.encode(param.getKey(),
								"UTF-8"))
						.append('=')
						.append(URLEncoder.encode(param.getValue(),
								"UTF-8"));
			} catch (UnsupportedEncodingException uee) {
			}
		}

		return URLEncodedUtils.format(params, "UTF-8");
	}

	/**
	 * Third step of the start chain. params[0] is the token from GetToken. The URL is built on the
	 * background thread and fetched in onPostExecute.
	 */
	private class StartGen extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			String nw = "";
			try {
				// If the lookup throws, the error is reported and the task is cancelled. A
				// cancelled AsyncTask does not run onPostExecute, so no fetch follows.
				nw = TrueAppUtility.checkNeyworkType(context).trim();
			} catch (Exception e) {
				setOnStreamingError("Network Error");
				cancel(true);
			}

			// A null or empty network type is sent as "n/a".
			if (TextUtils.isEmpty(nw)) {
				nw = "n/a";
			}
			// ssoid can be null after start(HashMap) is called without an "sso_id" key.
			if (ssoid == null) {
				ssoid = "";
			}
			String io = "";
			if (ssoid.length() < 1) {
				io = "";
			} else {
				io = PlaylistToken.genBase64(ssoid);
			}

			// Null fields left by start(HashMap) become empty strings. All whitespace is removed
			// from ref, so "My App" becomes "MyApp".
			ref_ = ref_ == null ? "" : ref_;
			ref_ = ref_.replaceAll("\\s", "");
			episode_id_ = episode_id_ == null ? "" : episode_id_;
			sample_flag_ = sample_flag_ == null ? "" : sample_flag_;
			device_ = device_ == null ? "" : device_;

			// Values are joined as they are, without encoding, except for the device model, which
			// goes through URLEncoder.
			String url = "http://www.media-portal.example/proxy_stream/rest/?" +
					"project_id=" + project_id_
					+ "&scope=" + scope_
					+ "&content_type=" + content_type_
					+ "&content_id=" + content_id_
					+ "&product_id=" + product_id_
					+ "&lifestyle=" + lifestyle_
					+ "&network=" + nw
					+ "&device=" + device_
					+ "&pl_token=" + params[0]
					+ "&io=" + io
					+ "&ref=" + ref_
					+ "&eplisode_id=" + episode_id_
					+ "&channel=app"
					+ "&sample_flag=" + sample_flag_
					+ "&format=json"
					+ "&sso_id=" + ssoid
					+ "&bandwidth=hight"
					+ "&nosub=1"
					+ "&model=" + URLEncoder.encode(Build.MODEL);

			if(!TextUtils.isEmpty(du)){
				url += " &du="+du;
			}
			// optional already begins with '&' or contains one, so it is appended directly.
			if(!TextUtils.isEmpty(optional)){
				url += optional;
			}
			// Every remaining space becomes %20. For example, a lifestyle of "pop rock" is sent as
			// "pop%20rock". Other characters are not encoded.
			url = url.replaceAll(" ", "%20");
			LOG_Streaming.i(TAG, "1 : URL REQUEST : " + url);
			// Writing with setLastLog replaces any earlier log, so each start chain's log begins
			// at Step 1.
			appPreferences.setLastLog("Step 1 : URL REQUEST : \n" + url);
			return url;
		}

		@Override
		protected void onPostExecute(String url) {
			super.onPostExecute(url);
			aQuery.ajax(url, String.class, 0L,
					new AjaxCallback<String>() {

						@Override
						public void callback(String url, String object,
								AjaxStatus status) {
							super.callback(url, object, status);
							// The chain continues only on HTTP 200 with a non-empty body. Anything
							// else reports "Error".
							if (status.getCode() == 200
									&& !TextUtils.isEmpty(object)) {
								LOG_Streaming.i(TAG, "2 : Response : " + object);
								appPreferences
										.appendLog("Step 2 : Server Response : \n"
												+ object);
								// The stream URL is the part before the first '|'
								String urlStr = object.split("\\|")[0];
								LOG_Streaming.i(TAG, "3 : Split data : " + urlStr);
								appPreferences
										.appendLog("Step 3 : Split data : \n"
												+ urlStr);
								// The next task resolves this address to the line that is actually
								// played.
								new GetHtmlContent().execute(urlStr);
							} else {
								setOnStreamingError("Error");
							}

						}

					});

		}
	}

	/**
	 * Second step of the start chain. params[0] is the trimmed time text returned by GetUnixTime.
	 */
	class GetToken extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {

			// For example, scope "platform", content type "music", time "12345", key "K", project
			// "P1" and content "C9" give "platform|music|12345|K|P1|C9".
			String pre_token = scope_ + "|" + content_type_ + "|" + params[0]
					+ "|" + KEY_Project + "|" + project_id_ + "|"
					+ content_id_;
			String token = "";
			try {
				// If token generation throws, the token stays "" and StartGen still runs with an
				// empty pl_token.
				token = PlaylistToken.genBase64New(pre_token, KEY_Project);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return token;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			new StartGen().execute(result);
		}
	}

	/**
	 * First step of the start chain. It fetches a time value over plain HttpClient and returns the
	 * trimmed response body.
	 */
	class GetUnixTime extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {

			HttpClient httpclient = new DefaultHttpClient();
			// rescode stays 0 when execute throws, which leads to the error "rescode : 0" and ends
			// the chain.
			int rescode = 0;

			HttpGet httpget = new HttpGet(
					"http://playlistservices.media-portal.example/get_time.php?type=2");

			HttpResponse response = null;
			try {
				response = httpclient.execute(httpget);
				rescode = response.getStatusLine().getStatusCode();
			} catch (ClientProtocolException e) {
				LOG_Streaming.e("", e.getMessage());
			} catch (IOException e) {
				LOG_Streaming.e("", e.getMessage());
			} catch (Exception e) {
				LOG_Streaming.e("", e.getMessage());
			}
			InputStream instream = null;
			if (rescode == 200) {
				HttpEntity entity = response.getEntity();
				// When the entity is null, instream stays null. convertStreamToString then catches
				// the resulting exception and returns "", so the token is built with an empty
				// time.
				if (entity != null) {

					try {
						instream = entity.getContent();
					} catch (IllegalStateException e) {
						setOnStreamingError("IllegalStateException");
						LOG_Streaming.e(TAG, "Error on getUnixTime", e);
						// Returning null stops the chain, because onPostExecute skips a null
						// result. The error has already been reported.
						return null;
					} catch (IOException e) {
						setOnStreamingError("IOException");
						LOG_Streaming.e(TAG, "Error on getUnixTime", e);
						return null;
					}

				}
			} else {
				setOnStreamingError("rescode : " + rescode);
				return null;
			}

			return convertStreamToString(instream).trim();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) new GetToken().execute(result);
		}

	}

	/**
	 * Argument order is appid, stream name, and an optional charge. The POST is started from
	 * doInBackground, and its callback reports the outcome. The task's own return value carries
	 * nothing.
	 */
	class GetVODStreamFromTVS extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... strings) {
			try {
				// Only a throwing lookup matters here. It reports "Network Error" and marks the
				// task cancelled.
				TrueAppUtility.checkNeyworkType(context).trim();
			} catch (Exception e) {
				setOnStreamingError("Network Error");
				cancel(true);
			}
			
			LOG_Streaming.i(TAG, "getURLStreamVODTVS");
			appPreferences.appendLog("Step 1 : getURLStreamVODTVS : \n");
			
			String agent = "Android " + android.os.Build.VERSION.RELEASE;
			JSONObject para = new JSONObject();
			try {
				para.put("uid", ssoid);
				para.put("sessionid", "");
				para.put("appid", strings[0]);
				para.put("streamname", strings[1]);
				para.put("langid", "th");
				para.put("streamlvl", "auto");
				para.put("csip", "");
				para.put("geoblock", "false");
				para.put("gps", "");
				para.put("agent", agent);
				para.put("visitor", "mobile");
				// charge is sent only when a third argument was given, which is what the
				// three-argument getVODStreamTVS overload does.
				if(strings.length > 2){
					para.put("charge",strings[2]);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			appPreferences.appendLog("Para : \n" + para.toString() + "\n");
			// String.getBytes uses the platform default charset, which is UTF-8 on Android.
			ByteArrayEntity entity = new ByteArrayEntity(para.toString().getBytes());
			entity.setContentType("application/json");
			// Putting the entity under AQuery.POST_ENTITY makes it the POST body, sent as JSON.
			aQuery.ajax("http://hproxy.tv-provider.example/proxy/vodstreamprovider.php",
					Collections.<String, Object>singletonMap(AQuery.POST_ENTITY, entity), JSONObject.class, new AjaxCallback<JSONObject>() {
						@Override
						public void callback(String url, JSONObject object,
								AjaxStatus status) {
							// A null object means the request failed or its body did not parse as
							// JSON.
							if (object == null) {
								setOnStreamingError("Error");
								return;
							}
							try {
								appPreferences.appendLog("result : \n"
										+ object.toString() + "/n");
								// With result_code 200, "result" is the stream address. Otherwise
								// "result" is passed on as the error text. A missing key throws
								// JSONException, which is caught with no listener call.
								if (object.getInt("result_code") == 200) {
									String urlStreamming = object
											.getString("result");
									setOnStreamingSuccess(urlStreamming);
								} else {
									String txt = object.getString("result");
									setOnStreamingError(txt);
								}
							} catch (JSONException e) {
								
							}
						}
					});
						
			return null;
		}
	}

	/**
	 * Argument order is appid, channel id, type, start time in epoch seconds, duration, and an
	 * optional charge. The two-argument overloads pass "live" with an empty start time and
	 * duration.
	 */
	class GetLiveStreamFromTVS extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... strings) {
			try {
				TrueAppUtility.checkNeyworkType(context).trim();
			} catch (Exception e) {
				setOnStreamingError("Network Error");
				cancel(true);
			}
			LOG_Streaming.i(TAG, "getURLStreamTVS");
			appPreferences.appendLog("Step 1 : getURLStreamTVS : \n");
			String agent = "Android " + android.os.Build.VERSION.RELEASE;
			JSONObject para = new JSONObject();
			try {
				para.put("uid", ssoid);
				para.put("sessionid", "");
				para.put("appid", strings[0]);
				para.put("channelid", strings[1]);
				para.put("langid", "th");
				para.put("streamlvl", "auto");
				para.put("type", strings[2]);
				para.put("stime", strings[3]);
				para.put("duration", strings[4]);
				para.put("csip", "");
				para.put("geoblock", "false");
				para.put("gps", "");
				para.put("agent", agent);
				para.put("visitor", "mobile");
				// charge is included only when a sixth argument was passed.
				if(strings.length > 5){
					para.put("charge",strings[5]);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			appPreferences.appendLog("Para : \n" + para.toString() + "\n");
			ByteArrayEntity entity = new ByteArrayEntity(para.toString().getBytes());
			entity.setContentType("application/json");
			aQuery.ajax("http://hproxy.tv-provider.example/proxy/streamingprovider.php",
					Collections.<String, Object>singletonMap(AQuery.POST_ENTITY, entity), JSONObject.class, new AjaxCallback<JSONObject>() {
						@Override
						public void callback(String url, JSONObject object,
								AjaxStatus status) {
							if (object == null) {
								setOnStreamingError("Error");
								return;
							}
							try {
								appPreferences.appendLog("result : \n"
										+ object.toString() + "/n");
								// The reply is read the same way as in the VOD request: the
								// "result" text is either the stream address or the error message.
								if (object.getInt("result_code") == 200) {
									String urlStreamming = object
											.getString("result");
									setOnStreamingSuccess(urlStreamming);
								} else {
									String txt = object.getString("result");
									setOnStreamingError(txt);
								}
							} catch (JSONException e) {
							}
						}
					});
						
			return null;
		}
	}

	/**
	 * Reads every line and appends "\n" after each one, so "abc" becomes "abc\n" and callers trim
	 * it. The stream is closed in finally. After a read error, the text read so far is returned.
	 */
	private String convertStreamToString(InputStream is) {
		StringBuilder sb = new StringBuilder();
		try {
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(is));
			String line = null;

			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}

		} catch (IOException e) {
			LOG_Streaming.w(TAG, "Error convertStreamToString IOException", e);
		} catch (Exception e) {
			LOG_Streaming.w(TAG, "Error convertStreamToString Exception", e);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				LOG_Streaming.w(TAG, "Error IOException", e);
			} catch (Exception e) {
				LOG_Streaming.w(TAG, "Error Exception", e);
			}
		}
		return sb.toString();
	}

	/**
	 * Fetches the address and returns the first line that starts with "http" or "rtsp", trimmed.
	 * When no line matches, or any exception occurs, it returns the input address itself, so an
	 * address that already points at a stream passes through.
	 */
	class GetHtmlContent extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			String url = params[0];
            LOG_Streaming.i(TAG, "URL getHtmlContent");
			try {
				HttpClient client = new DefaultHttpClient();
				HttpGet request = new HttpGet(url);
				HttpResponse response = client.execute(request);

				InputStream in = response.getEntity().getContent();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(in));
				String line = "";
				while ((line = reader.readLine()) != null) {
					LOG_Streaming.v(TAG, "getHtmlContent : " + line);
					if (line.startsWith("http") || line.startsWith("rtsp")) {
						in.close();
						 LOG_Streaming.i(TAG,"4-a : getHtmlContent : " +
						 line);
						appPreferences.appendLog("Step 4 : getHtmlContent : \n"
								+ line);
						return line.trim();
					}

				}
				in.close();

			} catch (Exception e) {
				return url.trim();
			}

			return url.trim();
		}

		@Override
		protected void onPostExecute(String url) {
			super.onPostExecute(url);
			LOG_Streaming.d(TAG, "5 : Last : \n" + url);
			// The value checked here may be the input address rather than a stream line, so server
			// text containing either phrase is reported as an error instead of being played.
			if (url.contains("Not Acceptable")
					|| url.contains("Data Not Found")) {
				setOnStreamingError(url);
			} else {
				setOnStreamingSuccess(url);
			}
		}
	}

	/**
	 * Appends Step 5 and calls the listener on the current thread. Any exception thrown by the
	 * listener is swallowed.
	 */
	private void setOnStreamingSuccess(String _url) {
		try {
			appPreferences.appendLog("Step 5 : Play : \n" + _url);
			streamingListener.onStreamingSuccess(_url);
		} catch (Exception e) {
		}
	}

	/**
	 * Any exception thrown by the listener's error handler is swallowed inside the posted
	 * Runnable.
	 */
	private void setOnStreamingError(final String _message) {
		// Errors found on a background thread reach the listener on the main thread, as successes do.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					streamingListener.onStreamingError(_message);
				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 * Tasks read this field only when they report, so replacing the listener also redirects
	 * requests that are still pending.
	 */
	public void setStreamingListener(StreamingListener streamingListener) {
		this.streamingListener = streamingListener;
	}

	public void getLiveStreamTVS(String projectID,String channelId) {
		new GetLiveStreamFromTVS().execute(projectID, channelId, "live", "", "");
	}

	public void getLiveStreamTVS(String projectID,String channelId, String charge) {
		new GetLiveStreamFromTVS().execute(projectID, channelId, "live", "", "", charge);
	}
	
	/**
	 * stime must match yyyy-MM-dd HH:mm:ss and is parsed in the device's default time zone. It is
	 * then converted to seconds, so a parsed value of 1234567 ms becomes "1234". An unparseable
	 * stime reports an error and sends no request.
	 */
	public void getLiveStreamTVS(String projectID,String channelId, String type, String stime, String duration) {
		SimpleDateFormat dateFormat_input = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = null;
		try {
			date = dateFormat_input.parse(stime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		if(date != null){
			long epoch = date.getTime() / 1000;
			String unixDate = String.valueOf(epoch);
			new GetLiveStreamFromTVS().execute(projectID, channelId, type, unixDate, duration);
		}else{
			setOnStreamingError("Request Date Format yyyy-MM-dd HH:mm:ss");
		}
	}
	
	/**
	 * Same as the five-argument overload, with charge added as the sixth task argument.
	 */
	public void getLiveStreamTVS(String projectID,String channelId, String type, String stime, String duration, String charge) {
		SimpleDateFormat dateFormat_input = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = null;
		try {
			date = dateFormat_input.parse(stime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		if(date != null){
			long epoch = date.getTime() / 1000;
			String unixDate = String.valueOf(epoch);
			new GetLiveStreamFromTVS().execute(projectID, channelId, type, unixDate, duration, charge);
		}else{
			setOnStreamingError("Request Date Format yyyy-MM-dd HH:mm:ss");
		}
	}


	/**
	 * Posts the VOD request without a charge field.
	 */
	public void getVODStreamTVS(String appid, String streamname) {
		new GetVODStreamFromTVS().execute(appid, streamname);
	}
	public void getVODStreamTVS(String appid, String streamname, String charge) {
		new GetVODStreamFromTVS().execute(appid, streamname, charge);
	}

	/**
	 * These setters only change fields that are read when the next task runs. The start overloads
	 * overwrite the scope, content type, content id, project id, product id and lifestyle.
	 */
	public void setScope(String scope_) {
		this.scope_ = scope_;
	}

	public void setContentType(String content_type_) {
		this.content_type_ = content_type_;
	}

	public void setContentID(String content_id_) {
		this.content_id_ = content_id_;
	}

	public void setProjectID(String project_id_) {
		this.project_id_ = project_id_;
	}

	public void setRef(String ref_) {
		this.ref_ = ref_;
	}

	public void setProductID(String product_id_) {
		this.product_id_ = product_id_;
	}

	public void setLifestyle(String lifestyle_) {
		this.lifestyle_ = lifestyle_;
	}

	public void setDevice(String device) {
		this.device_ = device;
	}

	public void setEpisodeID(String episode_id_) {
		this.episode_id_ = episode_id_;
	}

	public void setSampleFlag(String sample_flag_) {
		this.sample_flag_ = sample_flag_;
	}

	/**
	 * The SSO id affects sso_id and io in the start chain, and uid in the JSON requests.
	 */
	public void setSSOID(String ssoid) {
		this.ssoid = ssoid;
	}

	public void setKEYProject(String KEY_Project) {
		this.KEY_Project = KEY_Project;
	}
	
	/**
	 * A value without any '&' gets one prefixed, so "x=1" becomes "&x=1", while "a=1&b=2" is kept
	 * as it is. A null or empty value becomes "&".
	 */
	public void setOptional(String optional){
		if(optional == null){
			optional = "";
		}
		this.optional = optional.indexOf("&")==-1? "&"+optional : optional;
	}

	/**
	 * Stores the parameters and starts the GetUnixTime, GetToken, StartGen and GetHtmlContent
	 * chain. It returns at once, and the outcome arrives through the listener.
	 */
	public void start(String content_id, String product_id, String project_id,
			String scope, String content_type, String lifestyle) {
		this.content_id_ = content_id;
		this.product_id_ = product_id;
		this.project_id_ = project_id;
		this.scope_ = scope;
		this.content_type_ = content_type;
		this.lifestyle_ = lifestyle;
		
		streamingEntry.setContent_id(content_id);
		streamingEntry.setProduct_id(product_id);
		streamingEntry.setProject_id(project_id);
		streamingEntry.setScope(scope);
		streamingEntry.setContent_type(content_type);
		streamingEntry.setLifestyle(lifestyle);

		new GetUnixTime().execute();
	}
	
	/**
	 * Same as the six-argument start, and also stores du so that StartGen adds it to the URL.
	 */
	public void start(String content_id, String product_id, String project_id,
			String scope, String content_type, String lifestyle, String du) {
		this.content_id_ = content_id;
		this.product_id_ = product_id;
		this.project_id_ = project_id;
		this.scope_ = scope;
		this.content_type_ = content_type;
		this.lifestyle_ = lifestyle;
		this.du = du;
		streamingEntry.setContent_id(content_id);
		streamingEntry.setProduct_id(product_id);
		streamingEntry.setProject_id(project_id);
		streamingEntry.setScope(scope);
		streamingEntry.setContent_type(content_type);
		streamingEntry.setLifestyle(lifestyle);
		streamingEntry.setDu(du);
		new GetUnixTime().execute();
	}


	/**
	 * The five fields below are overwritten even when their keys are absent, which leaves them
	 * null until StartGen turns those nulls into empty strings. Whether the "du" key is present
	 * decides which start overload runs.
	 */
	public void start(HashMap<String, String> dataMap) {
		try {
			this.ssoid = dataMap.get("sso_id");
			this.episode_id_ = dataMap.get("episode_id");
			this.sample_flag_ = dataMap.get("sample_flag");
			this.ref_ = dataMap.get("ref");
			this.device_ = dataMap.get("device");
		} catch (Exception e) {
			LOG_Streaming.e("", "", e);
		}
		if(dataMap.containsKey("du")){
			start(dataMap.get("content_id"), dataMap.get("product_id"),
					dataMap.get("project_id"), dataMap.get("scope"),
					dataMap.get("content_type"), dataMap.get("lifestyle"), dataMap.get("du"));
		}else{
			start(dataMap.get("content_id"), dataMap.get("product_id"),
					dataMap.get("project_id"), dataMap.get("scope"),
					dataMap.get("content_type"), dataMap.get("lifestyle"));
		}

	}

	/**
	 * Keeps the current policy and installs one that also permits network access and disk reads
	 * and writes on the calling thread.
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	protected void setPermissiveThreadPolicy() {
		oldThreadPolicy = StrictMode.getThreadPolicy();
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder(
				oldThreadPolicy).permitNetwork().permitDiskReads()
				.permitDiskWrites().build());
	}

	/**
	 * Only the thread that calls this method gets the saved policy back.
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	protected void resetThreadPolicy() {
		if (oldThreadPolicy != null) {
			// Restore the StrictMode policy that was in place before, only if a
			// new policy has been set.
			StrictMode.setThreadPolicy(oldThreadPolicy);
		}
	}

}
