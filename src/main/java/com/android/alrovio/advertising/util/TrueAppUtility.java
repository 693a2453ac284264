/*
 * Static helpers reading telephony and connectivity state: operator names, device and line
 * identifiers, network type, and checks that show a dialog and end the process when they fail.
 * getSimOperator falls back from the SIM operator name to the network operator name to the
 * placeholder unknow, and isTrueMoveOperator builds on it. checkNeyworkType reports only the first
 * connected network, as wifi, 3g, edge, gprs or the numeric type, and is3G compares against that
 * text.
 */
package com.android.alrovio.advertising.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;

public class TrueAppUtility {
	
	public static void printTelephonyInfo(Context ctx) {
	}
	
	public static String getMSISDN(Context ctx){
		TelephonyManager TelephonyMgr = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
		String MSISDN = "";
		try {
			// A null line number makes toString throw; the empty catch leaves the empty string in
			// place.
			MSISDN = TelephonyMgr.getLine1Number().toString();

		} catch (Exception e) {
		}
			
		return MSISDN;
	}
	
	public static String getNetworkCountryIso(Context ctx){
		TelephonyManager TelephonyMgr = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
		String NetworkCountryIso = "";
		try {
			NetworkCountryIso = TelephonyMgr.getNetworkCountryIso();

		} catch (Exception e) {
		}
		// Both a null and an empty country code become the placeholder.
		if(String.valueOf(NetworkCountryIso).equals("") || String.valueOf(NetworkCountryIso).equalsIgnoreCase("null")) {
			NetworkCountryIso = "unknow";
		}
			
		return NetworkCountryIso;
	}

	

	public static String getIMEI(Context ctx) {
		TelephonyManager TelephonyMgr = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE); 
		// getDeviceId needs the phone-state permission and throws SecurityException without it; it
		// can also return null.
		String imei = TelephonyMgr.getDeviceId(); 
		return imei;
	}	
	
	/**
	 * Returns the network operator name as text, not a yes or no.
	 */
	public static String isTrueOperator(Context ctx){
		TelephonyManager TelephonyMgr = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE); 
		return TelephonyMgr.getNetworkOperatorName();
		
	}
	
	public static boolean isTrueMoveOperator(Context context) {
		boolean ret = false;
		try {
			// getSimOperator never returns null here, so the catch covers exceptions raised by the
			// telephony lookup.
			String s_provider = getSimOperator(context).toLowerCase();
			// Matches either the fixed substring or the numeric literal anywhere in the
			// lower-cased name.
			if(s_provider.contains("true") || s_provider.contains("52000")) {
				ret = true;
			}
		} catch(Exception e) {
		}
		return ret;
	}
	
	public static  String getSimOperator(Context ctx){
		TelephonyManager TelephonyMgr = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
		String c = TelephonyMgr.getSimOperatorName();
		if(String.valueOf(c).equals("") || String.valueOf(c).equalsIgnoreCase("null")) {
			 c = isTrueOperator(ctx);
		} 
		if(String.valueOf(c).equals("") || String.valueOf(c).equalsIgnoreCase("null")) {
			c = "unknow";
		}
		return c;
	}
	
	public static boolean exitIfOperatorNotTrue(final Context ctx) {
		// Compares the whole network operator name, not a substring as elsewhere. On mismatch it
		// returns false at once while the dialog shows; OK or cancel finishes the activity and
		// kills the process, so ctx must be an Activity or the cast throws.
		if(isTrueOperator(ctx).equalsIgnoreCase("true") || isTrueOperator(ctx).equalsIgnoreCase("orange")) {
			return true;
		} else {
			new AlertDialog.Builder(ctx).setMessage("ขออภัยค่ะ บริการนี้สำหรับลูกค้าทรูมูฟเท่านั้นค่ะ")
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					((Activity) ctx).finish();
					System.exit(0);
				}
			})
			.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					((Activity) ctx).finish();
					System.exit(0);
				}
			})
			.show();
			return false;
		}
	}
	
	public static boolean isNetworkAvailable(Context ctx) {
		 try{
			ConnectivityManager connectivity = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				NetworkInfo[] info = connectivity.getAllNetworkInfo();
				if (info != null) {
					// Returns true at the first connected entry; a null service, a null array or
					// any exception gives false.
					for (int i = 0; i < info.length; i++) {
						if (info[i].getState() == NetworkInfo.State.CONNECTED) {
							return true;
						}
					}
				}
			}
		 }catch (Exception e){
			 
		 }
		return false;
	}
	
	public static boolean exitIfNetworkNotAvailable(final Context ctx) {
		// Same pattern as the operator check, with only an OK button; ctx must be an Activity.
		if(isNetworkAvailable(ctx)) {
			return true;
		} else {
			new AlertDialog.Builder(ctx).setMessage("ไม่สามารถเชื่อมต่ออินเตอร์เน็ตได้ กรุณาตรวจสอบเน็ตเวิร์คของท่าน")
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					((Activity) ctx).finish();
					System.exit(0);
				}
			}).show();
			return false;
		}
	}
	
	public static void callPhone(String phoneNumber, Context context) {
		// ACTION_CALL dials at once and needs the call permission; the number is concatenated
		// without encoding.
		Intent i = new Intent(Intent.ACTION_CALL);
		i.setData(Uri.parse("tel:" + phoneNumber));
		context.startActivity(i);
	}
	
	public static boolean is3G(Context ctx) {
		// Several mobile subtypes map to 3g, LTE among them, so true means any of those.
		return "3g".equals(checkNeyworkType(ctx));
	}

	@TargetApi(Build.VERSION_CODES.CUPCAKE)
	public static String checkNeyworkType(Context ctx) {
		String netType = "not connect";
		try{
		ConnectivityManager connectivity = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		if(connectivity == null){
			return "not connect";
		}else{
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					// The first connected entry decides the result; later entries are not
					// examined.
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						int netID = info[i].getType();
						int subnetID = info[i].getSubtype(); 
						if (netID == ConnectivityManager.TYPE_WIFI) {
							netType = "wifi";
						} else if (netID == ConnectivityManager.TYPE_MOBILE && subnetID == TelephonyManager.NETWORK_TYPE_UMTS) {
							netType = "3g";
						} else if (netID == ConnectivityManager.TYPE_MOBILE && info[i].getSubtypeName().equals("HSPA")) {
							netType = "3g";
						} else if (netID == ConnectivityManager.TYPE_MOBILE && info[i].getSubtypeName().equals("HSDPA")) {
							netType = "3g";
						} else if (netID == ConnectivityManager.TYPE_MOBILE && info[i].getSubtypeName().equals("HSPA+")) {
							netType = "3g";
						} else if (netID == ConnectivityManager.TYPE_MOBILE && info[i].getSubtypeName().equals("HSUPA")) {
							netType = "3g";
						} else if (netID == ConnectivityManager.TYPE_MOBILE && info[i].getSubtypeName().equals("iDen")) {
							netType = "3g";
						} else if (netID == ConnectivityManager.TYPE_MOBILE && info[i].getSubtypeName().equals("LTE")) {
							netType = "3g";
						}  else if (netID == ConnectivityManager.TYPE_MOBILE && info[i].getSubtypeName().equals("UMTS")) {
							netType = "3g";
						} else if (netID == ConnectivityManager.TYPE_MOBILE && subnetID == TelephonyManager.NETWORK_TYPE_EDGE) {
							netType = "edge";
						} else if (netID == ConnectivityManager.TYPE_MOBILE && subnetID == TelephonyManager.NETWORK_TYPE_GPRS) {
							netType = "gprs";
						} else {
							netType = netID + "";
						}
						return netType;
					}
				}
				return "not connect";
			}else{
				return "not connect";
			}
		}
		 }catch (Exception e){
			 return "not connect";
		 }
	}

}
