package com.alrovio.mobile.android.access_blocking.downloadhelper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadTask extends AsyncTask<Object, Object, Object> {

	private NotificationHelper mNotificationHelper;
	private String filename = "";
	private Context context;

	public DownloadTask(Context context, String sTitle) {
		mNotificationHelper = new NotificationHelper(context);
		filename = String.valueOf(sTitle);
		this.context = context;
	}

	@Override
	protected Object doInBackground(Object... params) {
		// null on success, otherwise the exception that stopped the download
		Object resultObj = null;
		try {
			Log.e("download url", String.valueOf(params[0]));
			URL url = new URL(String.valueOf(params[0]));
			URLConnection urlConnection = url.openConnection();
			urlConnection.connect();

			// this will be useful so that you can show a typical 0-100% progress bar

			int lenghtOfFile = urlConnection.getContentLength();
			
			// download the file
			InputStream input = new BufferedInputStream(url.openStream());
			OutputStream output = new FileOutputStream(Environment
					.getExternalStorageDirectory()
					+ "/Download/"
					+ filename);

			byte data[] = new byte[1024];
			long total = 0;
			int post_percent = -1;
			int count;
			while ((count = input.read(data)) != -1) {
				total = total + count;
				// publishing the progress....
				 if ((int) (total * 100 / lenghtOfFile) > post_percent) {
					publishProgress((int) (total * 100) / lenghtOfFile);
					post_percent = (int) (total * 100 / lenghtOfFile);
				}
				output.write(data, 0, count);
			}

			output.flush();
			output.close();
			input.close();

		} catch (Exception e) {
			resultObj = e;
			e.printStackTrace();
		}
		return resultObj;
	}

	@Override
	protected void onPostExecute(Object result) {

		super.onPostExecute(result);
		mNotificationHelper.completed();
		if (result == null) {
			mNotificationHelper.createNotification(filename,
					Environment.getExternalStorageDirectory() + "/Download/");
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(
					Uri.fromFile(new File(Environment
							.getExternalStorageDirectory()
							+ "/Download/"
							+ filename)),
					"application/vnd.android.package-archive");
			context.startActivity(intent);
		} else {
			mNotificationHelper.createNotificationFail(filename);
		}
	}

	@Override
	protected void onPreExecute() {
		mNotificationHelper.createNotification(filename);
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		super.onProgressUpdate(values);
		mNotificationHelper.progressUpdate(Integer.parseInt(String
				.valueOf(values[0])));
	}
}
