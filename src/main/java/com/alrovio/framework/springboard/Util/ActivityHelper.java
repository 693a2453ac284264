/*
 * Starts an activity named by a class-name string, and checks whether a package is installed.
 * startActivityLibrary loads the class by reflection and then launches it either plainly or for a
 * result. Any failure shows a short toast and is logged, never thrown. isPackageExists treats a
 * failed package-info lookup as "not installed".
 */
package com.alrovio.framework.springboard.Util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.alrovio.framework.springboard.WebEngine.api.LOG;

public class ActivityHelper {

	public static void startActivityLibrary(Activity act, Intent intent, String className, int codeReq) {
		final String TAG="ActivityHelper";
		try {
			intent.setClass(act, Class.forName(className));
			// A request code of 0 means no result is wanted; any other value, e.g. 5, is handed
			// back to onActivityResult.
			if (codeReq == 0) {
				act.startActivity(intent);
			} else {
				act.startActivityForResult(intent, codeReq);
			}
		} catch (ClassNotFoundException e) {
			Toast.makeText(act, "ClassNotFound : ", Toast.LENGTH_SHORT).show();
			LOG.e(TAG, "ClassNotFoundException", e);
		} catch (Exception e) {
			Toast.makeText(act, "ActivityNotFound : ", Toast.LENGTH_SHORT).show();
			LOG.e(TAG, "Error", e);
		}
	}

	public static boolean isPackageExists(Context context, String targetPackage){
			PackageManager pm=context.getPackageManager();
			try {
			    pm.getPackageInfo(targetPackage,PackageManager.GET_META_DATA);
			} catch (PackageManager.NameNotFoundException e) {
			    return false;
			}
			return true;
		}
}
