/*
 * Runs HTTP GET, raw-body POST and multipart POST requests, each on a new background thread, with
 * an optional file cache in front of the network, and reports the outcome through a
 * ResponseCallback. Each method takes the same path: look up the URL in the CacheObj, decide
 * whether the stored file is still fresh, then either read that file or send the request with
 * BetterHttp. A network response is written to a .dat file under external storage, and its path
 * and lifetime are recorded in the CacheObj under the URL. Callbacks run on the worker thread, so
 * any UI work in them must be posted back by the caller.
 */
package com.alrovio.mobile.android.util.http;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.alrovio.mobile.android.callback.ResponseCallback;
import com.alrovio.mobile.android.util.UtilGenerator;
import com.android.alrovio.advertising.util.TrueAppUtility;
import com.alrovio.mobile.android.util.file.CacheObj;
import com.alrovio.mobile.android.util.file.UtilFileObject;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.ConnectException;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.entity.mime.content.StringBody;

/**
 * Utility Class For Http Connection
 */
public class UtilHttpConnection {

	/**
	 * Http Get
	 * 
	 * @param ctx Application Context
	 * @param api url The URL you want to request
	 * @param param It is a HashMap store list of parameter.
	 * @param connection_key Key passed back to rendercallback to identify
	 *            this request.
	 * @param cacheobj If you want to use cache system, provide the cache object
	 *            for enabled this cache system.
	 * @param cache_timeout Lifetime of a cached response in milliseconds
	 * @param callback Response Callback Interface It is an interface that use
	 *            for handle response from background process, this callback has
	 *            two methods (rendercallback,errorcallback). When it perform
	 *            successful, it call rendercallback and if it could not perform
	 *            background process, it will be call errorcallback. And, you
	 *            have to implment all of those methods.
	 * @param refresh When connected, ignore a still valid cache entry and load
	 *            from the network
	 * @param log If you want to debug this class, you must be enabled this flag
	 */
	public static void get(final Context ctx, final String api, final HashMap<String, String> param, final String connection_key
			, final CacheObj cacheobj, final int cache_timeout, final ResponseCallback callback, final boolean refresh, final boolean log) {
		// Each call starts its own thread, so the method returns before any callback fires.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String path = "";
					String url = api;
					// Stays true unless no CacheObj is given; it decides whether a network
					// response is written to the cache.
					boolean cache = true;
					boolean isConnect = TrueAppUtility.isNetworkAvailable(ctx);
					// Builds the query string in HashMap key order, which is unspecified; for
					// {a=1, b=2} the URL may become api?a=1&b=2 or api?b=2&a=1, and those two
					// forms are different cache keys. Keys and values are appended as given.
					if (param != null) {
						Set<?> keySet = param.keySet();
						Object[] keys = keySet.toArray();
						for (int i = 0; i < keys.length; i++) {
							if (i == 0) {
								url = url + "?" + keys[i] + "=" + param.get(keys[i]);
							} else {
								url = url + "&" + keys[i] + "=" + param.get(keys[i]);
							}
						}
					}
					if (log)
						Log.v("LOG-HttpConnection-Method:GET-URL", url);
					HashMap<String, String> data;
					if (cacheobj == null) {
						data = null;
						cache = false;
					} else {
						// The cache is keyed by the full URL including the query, so each
						// parameter set has its own entry; an entry holds "path" and "timeout"
						// strings.
						data = (HashMap<String, String>) cacheobj.get(url);
					}
					boolean isCache = false;
					if (data != null) {
						path = String.valueOf(data.get("path"));
						// A missing or non-numeric timeout throws NumberFormatException, which the
						// generic catch turns into errorcallback.
						int timeout = Integer.parseInt(String.valueOf(data.get("timeout")));
						boolean isFile;
						isFile = (new File(path).isFile()) ? true : false;
						if (log)
							Log.v("isFile", String.valueOf(isFile));
						// An entry whose file no longer exists counts as a miss and falls through
						// to the network.
						if (isFile) {
							if (log) {
								Log.v("LastModifile", UtilGenerator.millisec2Date("yyyy.MM.dd HH:mm:ss", new File(path).lastModified() + timeout));
								Log.v("Now", UtilGenerator.millisec2Date("yyyy.MM.dd HH:mm:ss", new Date().getTime()));
							}
							// Online, the file is fresh while lastModified + timeout is not before
							// now; for example, a file modified at 1,000,000 ms with a timeout of
							// 60,000 is stale at 1,070,000, because 1,060,000 < 1,070,000.
							// Offline, any existing cache file is served regardless of age.
							if (isConnect) {
								isCache = ((new File(path).lastModified() + timeout) < new Date().getTime()) ? false : true;
								// refresh only skips a fresh entry when online; offline the cached
								// copy is still used.
								if(refresh)
									isCache = false;
							} else {
								isCache = true;
							}
						}
					}
					if (isCache) {
						if (log)
							Log.v("Cache", "Get Data from Cache");
						UtilFileObject fObject = new UtilFileObject(path);
						String cache_result = String.valueOf(fObject.read());
						if (callback != null) {
							callback.rendercallback(cache_result, connection_key);
						}
					} else {
						if (log)
							Log.v("Cache", "Get Data from Http");
						// With no usable cache and no connection, the caller gets a fixed error
						// message instead of a result.
						if (isConnect) {
							String response_result = BetterHttp.get(url).send().getResponseBodyAsString();
							if (cache) {
								// The file name is the hex of url.hashCode(), so two URLs with the
								// same hash share one file; the directory is separate for each
								// cacheId.
								path = Environment.getExternalStorageDirectory() + "/" + cacheobj.getcacheId() + "/cache/" + Integer
										.toHexString(url.hashCode()) + ".dat";
								UtilFileObject fObject = new UtilFileObject(path);
								// The entry is recorded only after the write succeeds; if the
								// write fails, the response is still delivered and any earlier
								// entry stays as it was.
								if (fObject.write(response_result)) {
									if (log)
										Log.v("Cache", "Write Cache to FileObject");
									HashMap<String, String> temp_cache = new HashMap<String, String>();
									temp_cache.put("path", path);
									temp_cache.put("timeout", String.valueOf(cache_timeout));
									cacheobj.put(url, temp_cache, true);
								}
							}
							if (callback != null) {
								callback.rendercallback(response_result, connection_key);
							}
						} else {
							if (callback != null) {
								callback.errorcallback("Please, Connect the internet!");
							}
						}
					}
				} catch (ConnectException con_e) {
					// This catch must come before the generic one; it reports a fixed message
					// instead of the exception text.
					con_e.printStackTrace();
					if (log)
						Log.e("ConnectException", String.valueOf(con_e.getMessage()));
					if (callback != null) {
						callback.errorcallback("Server Not Responding.");
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					if (log)
						Log.e("Exception", String.valueOf(ex.getMessage()));
					if (callback != null) {
						// String.valueOf turns a null message into the text "null" rather than
						// passing null on.
						callback.errorcallback(String.valueOf(ex.getMessage()));
					}
				}
			}
		}).start();
	}

	/**
	 * Sends param as a UTF-8 request body with the given content type, using the same cache flow
	 * as get but with no refresh option. Lookup and file name use the URL alone, so different
	 * bodies posted to one URL share one cached response.
	 */
	public static void post(final Context ctx, final String url, final String param, final String contentType, final String connection_key
			, final CacheObj cacheobj, final int cache_timeout, final ResponseCallback callback, final boolean log) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String path = "";
					boolean cache = true;
					boolean isConnect = TrueAppUtility.isNetworkAvailable(ctx);
					if (log)
						Log.v("LOG-HttpConnection-Method:POST-URL", url);
					if (log)
						Log.v("LOG-HttpConnection-Method:POST-PARAM", String.valueOf(param));
					HashMap<String, String> data;
					if (cacheobj == null) {
						data = null;
						cache = false;
					} else {
						data = (HashMap<String, String>) cacheobj.get(url);
					}
					boolean isCache = false;
					if (data != null) {
						path = String.valueOf(data.get("path"));
						int timeout = Integer.parseInt(String.valueOf(data.get("timeout")));
						boolean isFile;
						isFile = (new File(path).isFile()) ? true : false;
						if (log)
							Log.v("isFile", String.valueOf(isFile));
						if (isFile) {
							if (log) {
								Log.v("LastModifile", UtilGenerator.millisec2Date("yyyy.MM.dd HH:mm:ss", new File(path).lastModified() + timeout));
								Log.v("Now", UtilGenerator.millisec2Date("yyyy.MM.dd HH:mm:ss", new Date().getTime()));
							}
							if (isConnect) {
								isCache = ((new File(path).lastModified() + timeout) < new Date().getTime()) ? false : true;
							} else {
								isCache = true;
							}
						}
					}
					if (isCache) {
						if (log)
							Log.v("Cache", "Get Data from Cache");
						UtilFileObject fObject = new UtilFileObject(path);
						String cache_result = String.valueOf(fObject.read());
						if (callback != null) {
							callback.rendercallback(cache_result, connection_key);
						}
					} else {
						if (log)
							Log.v("Cache", "Get Data from Http");
						if (isConnect) {
							BasicHttpEntity entity = new BasicHttpEntity();
							// The body is encoded twice, once for the stream and once for the
							// length; both use UTF-8, so the declared length matches the bytes
							// sent. param must be non-null once a request is sent.
							entity.setContent(new ByteArrayInputStream(param.getBytes("UTF-8")));
							entity.setContentLength(param.getBytes("UTF-8").length);
							entity.setContentType(contentType);
							BetterHttpRequest request = BetterHttp.post(url, entity);
							BetterHttpResponse response = request.send();
							String response_result = response.getResponseBodyAsString();
							if (cache) {
								path = Environment.getExternalStorageDirectory() + "/" + cacheobj.getcacheId() + "/cache/" + Integer
										.toHexString(url.hashCode()) + ".dat";
								UtilFileObject fObject = new UtilFileObject(path);
								if (fObject.write(response_result)) {
									if (log)
										Log.v("Cache", "Write Cache to FileObject");
									HashMap<String, String> temp_cache = new HashMap<String, String>();
									temp_cache.put("path", path);
									temp_cache.put("timeout", String.valueOf(cache_timeout));
									cacheobj.put(url, temp_cache, true);
								}
							}
							if (callback != null) {
								callback.rendercallback(response_result, connection_key);
							}
						} else {
							if (callback != null) {
								callback.errorcallback("Please, Connect the internet!");
							}
						}
					}
				} catch (Exception ex) {
					// Unlike get, there is no separate ConnectException message, and the raw
					// exception message, which may be null, is passed on.
					ex.printStackTrace();
					if (callback != null) {
						callback.errorcallback(ex.getMessage());
					}
				}
			}
		}).start();
	}

	/**
	 * Builds a multipart body from text fields plus an optional stream part and an optional file
	 * part, with the same URL-keyed cache flow as post.
	 */
	public static void postMultipart(final Context ctx, final String url, final HashMap param, final String inputstream_key, final String inputstream_name
			, final ByteArrayInputStream inputstream, final String file_key, final String file_type, final File file, final String connection_key
			, final CacheObj cacheobj, final int cache_timeout, final ResponseCallback callback, final boolean log) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String path = "";
					boolean cache = true;
					boolean isConnect = TrueAppUtility.isNetworkAvailable(ctx);
					HashMap<String, String> data;
					if (cacheobj == null) {
						data = null;
						cache = false;
					} else {
						data = (HashMap<String, String>) cacheobj.get(url);
					}
					boolean isCache = false;
					if (data != null) {
						path = String.valueOf(data.get("path"));
						int timeout = Integer.parseInt(String.valueOf(data.get("timeout")));
						boolean isFile;
						isFile = (new File(path).isFile()) ? true : false;
						if (log)
							Log.v("isFile", String.valueOf(isFile));
						if (isFile) {
							if (log) {
								Log.v("LastModifile", UtilGenerator.millisec2Date("yyyy.MM.dd HH:mm:ss", new File(path).lastModified() + timeout));
								Log.v("Now", UtilGenerator.millisec2Date("yyyy.MM.dd HH:mm:ss", new Date().getTime()));
							}
							if (isConnect) {
								isCache = ((new File(path).lastModified() + timeout) < new Date().getTime()) ? false : true;
							} else {
								isCache = true;
							}
						}
					}
					if (isCache) {
						if (log)
							Log.v("Cache", "Get Data from Cache");
						UtilFileObject fObject = new UtilFileObject(path);
						String cache_result = String.valueOf(fObject.read());
						if (callback != null) {
							callback.rendercallback(cache_result, connection_key);
						}
					} else {
						if (log)
							Log.v("Cache", "Get Data from Http");
						if (isConnect) {
							MultipartEntity entity = new MultipartEntity();
							// param must be non-null once a request is sent. Any key equal to
							// "file", ignoring case, is left out; every other value is sent as a
							// text part through String.valueOf.
							Object[] keys = param.keySet().toArray();
							for (int i = 0; i < keys.length; i++) {
								if (!String.valueOf(keys[i]).equalsIgnoreCase("file")) {
									entity.addPart(String.valueOf(keys[i]), new StringBody(String.valueOf(param.get(String.valueOf(keys[i])))));
								}
							}
							// The stream and file parts are added only when given, under the
							// caller's keys; with neither, the request carries only text fields.
							if (inputstream != null) {
								entity.addPart(inputstream_key, new InputStreamBody(inputstream, inputstream_name));
							}
							if (file != null) {
								entity.addPart(file_key, new FileBody(file, file_type));
							}
							String response_result = BetterHttp.post(url, entity).send().getResponseBodyAsString();
							if (cache) {
								path = Environment.getExternalStorageDirectory() + "/" + cacheobj.getcacheId() + "/cache/" + Integer
										.toHexString(url.hashCode()) + ".dat";
								UtilFileObject fObject = new UtilFileObject(path);
								if (fObject.write(response_result)) {
									if (log)
										Log.v("Cache", "Write Cache to FileObject");
									HashMap<String, String> temp_cache = new HashMap<String, String>();
									temp_cache.put("path", path);
									temp_cache.put("timeout", String.valueOf(cache_timeout));
									cacheobj.put(url, temp_cache, true);
								}
							}
							if (callback != null) {
								callback.rendercallback(response_result, connection_key);
							}
						} else {
							if (callback != null) {
								callback.errorcallback("Please, Connect the internet!");
							}
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					if (callback != null) {
						callback.errorcallback(ex.getMessage());
					}
				}
			}
		}).start();
	}
}
