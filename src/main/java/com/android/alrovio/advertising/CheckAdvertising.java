/*
 * Fetches the ad entry as JSON on a background thread, saves its link, day count and expiry date
 * in shared preferences, and reports to the handler with what 200 and the link, or 400 with null.
 * A stored link means a fetch happens only after the stored expiry has passed; with no stored link
 * it always fetches. Any failure clears every preference, so the next call takes the fetch-always
 * path. The expiry is now plus num_day days, written in CalendarImpl's format.
 */
package com.android.alrovio.advertising;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.android.alrovio.advertising.util.CalendarImpl;
import com.android.alrovio.advertising.util.SharedPreference;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckAdvertising {

	public static void checkAdvertising(final Context context,final Handler threadHandler,final String appname) {
	
		Thread thread = new Thread() {
			public void run() {
				// One message per run; whichever branch runs fills it and sends it once.
				Message message = new Message();
				// A non-empty stored link means an earlier fetch succeeded, so the expiry date
				// gates this one.
				if(SharedPreference.getPreference(context,
						context.getString(R.string.Url))!= null
						&& !SharedPreference.getPreference(context,
						context.getString(R.string.Url)).equals("")) { 
				
					try{
					String dateString = SharedPreference.getPreference(context,"date");
					// An empty or missing value yields a null Calendar, and calling before on it
					// throws, which lands in the catch and clears preferences.
					Calendar targetDate = CalendarImpl.convertDateStringToCalendar(dateString);
					Calendar date = java.util.Calendar.getInstance(Locale.ENGLISH);
					// Fetch only once now is past the stored expiry; otherwise report 400 and
					// leave the stored link unused.
					if(targetDate.before(date)){
						URL url = new URL("http://ads-host.example/wrapper/cms/content/ads?format=json&app_name="+appname);

						URLConnection connection = url.openConnection();
						connection.setDoInput(true);
						connection.setDoOutput(true);
						connection.setReadTimeout(20000);
						connection.connect();

						StringBuffer buff = new StringBuffer();
						BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));

						String line = null;
						// Lines are joined with no separator, which JSON parsing tolerates.
						while ((line = in.readLine()) != null) {
							buff.append(line); 
						}  

						String response = buff.toString();
						JSONObject jObject = new JSONObject(response);
						
						JSONObject contents = jObject.getJSONObject("contents");
						JSONArray entry = contents.getJSONArray("entry");
						// Only the first entry is used; an empty array throws and falls to the
						// catch.
						JSONObject data  = entry.getJSONObject(0);
						String url_ = data.getString("link");

						SharedPreference.setPreference(context,
								context.getString(R.string.Url),
								url_);

						String num_day = data.getString("num_day");
						SharedPreference.setPreference(context,
								context.getString(R.string.Num_day),
								num_day);
						
						// A num_day of 7 moves the expiry seven days past now, rolling into the
						// next year when needed; a non-numeric value throws after link and day
						// count were saved, and the catch then wipes them.
						date.add(Calendar.DAY_OF_YEAR, Integer.parseInt(num_day));
						String exp_date = CalendarImpl.convertCalendarToDateString(date);

						SharedPreference.setPreference(context,
								context.getString(R.string.Date),
								exp_date);

						message.what = 200;
						message.obj = url_;
						threadHandler.sendMessage(message);
					}else {
						message.what = 400;
						message.obj = null;
						threadHandler.sendMessage(message);
					}
					}catch (Exception e){
						// Network, JSON, number and date failures all end here and clear every
						// stored preference.
						e.printStackTrace();
						SharedPreference.clearPreference(context);
						message.what = 400;
						message.obj = null;
						threadHandler.sendMessage(message);
					}
				} else { 
					// No stored link, so fetch unconditionally with the same request and parsing
					// as above.
					try { 
						URL url = new URL("http://ads-host.example/wrapper/cms/content/ads?format=json&app_name="+appname);

						URLConnection connection = url.openConnection();
						connection.setDoInput(true);
						connection.setDoOutput(true);
						connection.setReadTimeout(20000);
						connection.connect(); 

						StringBuffer buff = new StringBuffer();
						BufferedReader in = new BufferedReader( new InputStreamReader(connection.getInputStream()));

						String line = null;
						while ((line = in.readLine()) != null) {
							buff.append(line);
						}

						String response = buff.toString();
						JSONObject jObject = new JSONObject(response);
						
						JSONObject contents = jObject.getJSONObject("contents");
						JSONArray entry = contents.getJSONArray("entry");
						JSONObject data  = entry.getJSONObject(0);
						String url_ = data.getString("link");

						SharedPreference.setPreference(context,
								context.getString(R.string.Url),
								url_);

						String num_day = data.getString("num_day");
						SharedPreference.setPreference(context,
								context.getString(R.string.Num_day),
								num_day);
						
						// The expiry is measured from the time of this fetch.
						Calendar date = java.util.Calendar.getInstance(Locale.ENGLISH);
						date.add(Calendar.DAY_OF_YEAR, Integer.parseInt(num_day));
						String exp_date = CalendarImpl.convertCalendarToDateString(date);
						SharedPreference.setPreference(context,
								context.getString(R.string.Date),
								exp_date);

						message.what = 200;
						message.obj = url_;
						threadHandler.sendMessage(message);

					} catch (Exception e) {
						// Same reset as above, without printing the stack trace.
						SharedPreference.clearPreference(context);
						message.what = 400;
						message.obj = null;
						threadHandler.sendMessage(message);
					}
				}
			}
		};
		thread.start();

	}
	
}
