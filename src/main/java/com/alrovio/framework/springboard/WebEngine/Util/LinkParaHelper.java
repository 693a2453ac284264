/*
 * Process-wide holder of the signed-in user's profile and login service that appends a fixed set
 * of user, app and device query parameters to web URLs. init() restores the profile from
 * preferences. The two-argument init stores new profile JSON, keeps the first non-null login
 * service and builds a Language reader named by the app's cache_name string resource.
 * getUrlWithPara gathers its values from the profile, the service's token, package info,
 * telephony, display metrics and Language. logout clears the service, the profile and the stored
 * profile text.
 */
package com.alrovio.framework.springboard.WebEngine.Util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.alrovio.framework.springboard.WebEngine.api.LOG;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.AppController;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Entry.TrueIDProfile;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.LoginActivity;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Util.HMusicAppPreferences;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Util.HMusicLoginService;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.Locale;

public class LinkParaHelper {

	/**
	 * Holder idiom: the JVM creates the instance once, on the first getInstance call, under
	 * class-initialisation locking.
	 */
	private static class LinkParaHelperHolder {
		private static LinkParaHelper instance = new LinkParaHelper();
	}

	public static LinkParaHelper getInstance() {
		return LinkParaHelperHolder.instance;
	}

	private HMusicLoginService loginService;
	private TrueIDProfile profile;
	private String profileData;
	private Language language;

	private String cache_name;

	public void init() {
		profileData = HMusicAppPreferences.getInstance().getUserProfile();
		if (!TextUtils.isEmpty(profileData)) {
			Gson gson = new Gson();
			profile = gson.fromJson(profileData, TrueIDProfile.class);
		}
		// Passing nulls keeps the profile parsed above, resolves cache_name and rebuilds language.
		init(null, null);
	}

	public void init(HMusicLoginService loginService, String profileData) {
		// Only the first non-null service is kept. Later calls cannot replace it until logout sets
		// the field back to null.
		if (this.loginService == null && loginService != null) {
			this.loginService = loginService;
		}

		if (!TextUtils.isEmpty(profileData)) {
			HMusicAppPreferences.getInstance().setUserProfile(profileData);
			this.profileData = profileData;
	
			Gson gson = new Gson();
			profile = gson.fromJson(profileData, TrueIDProfile.class);
		}
		try {
			// getIdentifier returns 0 when the app defines no cache_name string, and then the
			// "alrovio" default is used.
			int r_cache_name = AppController.getInstance().getResources().getIdentifier("cache_name", "string", AppController.getInstance().getPackageName());
			if (r_cache_name==0) {
				cache_name = "alrovio";
			} else {
				cache_name = AppController.getInstance().getString(r_cache_name);
			}
		} catch (Exception e) {
			cache_name = "alrovio";
		}

		language = new Language(cache_name);

	}

	public String getUrlWithPara(String urlOri) {
		// A URL that already contains the true=true marker is returned unchanged, so the
		// parameters are not appended twice.
		if (!urlOri.contains("true=true")) {
			// With no login service, getAccessToken returns null and string concatenation writes
			// it as the text "null".
			String para = "true=true&sso_id=" + getSSOID() + "&m_ssoid="
					+ getSSOID() + "&appversion=" + getAppVersion() + "&version=" + getAppVersion() + "&access_token="
					+ getAccessToken() + "&m_accesstoken=" + getAccessToken()
					+ "&appname=" + getAppName() + "&carriername="
					+ getCarrierName() + "&osversion="
					+ Build.VERSION.RELEASE + "&os="
                    + URLEncoder.encode(Build.VERSION.RELEASE) + "&screensize="
					+ getScreenSize() + "&isflash=" + false + "&device="
					+ "android" + "&model="
                    + URLEncoder.encode(Build.MODEL) + "&ln="
					+ getLanguage()+ "&channel=app";
			// Only spaces are escaped here. App name, os and model are URL-encoded where they are
			// produced, and the other values are inserted as they are.
			para = para.replaceAll(" ", "%20");
			// A URL without "?" gets "?true=true&…" and one that already has a query gets
			// "&true=true&…".
			if (!urlOri.contains("?")) {
				para = "?" + para;
			} else {
				para = "&" + para;
			}
			urlOri = urlOri + para;
		}
		return urlOri;
	}

	public String getProfileData() {
		return profileData;
	}

	public void logout() {
		try {
			// Failures in the service's own logout are ignored so the local state below is still
			// cleared.
			loginService.logout();
		} catch (Exception e) {
		}
		loginService = null;
		profile = null;
		HMusicAppPreferences.getInstance().setUserProfile("");
	}

	public String getLanguage() {
		if(language==null) {
			language = new Language(cache_name);
		}
		// Lower-cased with a fixed English locale, so "TH" becomes "th" whatever the device locale
		// is.
		return language.getLanguageInvers().toLowerCase(Locale.ENGLISH);
	}

	public String getAppName() {
		// Prefers an app_name_api string resource, then app_name, and returns "" when neither
		// exists or encoding throws.
		int R_AppName = 	AppController.getInstance().getResources().getIdentifier("app_name_api", "string", AppController.getInstance().getPackageName());
		if (R_AppName == 0) {
			R_AppName = AppController.getInstance().getResources().getIdentifier("app_name", "string", AppController.getInstance().getPackageName());
		}
		String str_appname = "";
		if (R_AppName != 0) {
			try {
				str_appname = URLEncoder.encode(AppController.getInstance().getString(R_AppName));

			} catch (Exception e) {
			}
		} else {
			LOG.d("LinkParaHelper", "Client not defind app_name in Resources String.");
		}

		return str_appname;

	}

	public String getAppVersion() {
		String app_version;

		try {
			PackageManager pm = AppController.getInstance().getPackageManager();
			PackageInfo info = null;
			info = pm.getPackageInfo(AppController.getInstance().getPackageName(), 0);
			// Returns "n/a" when the package manager or package info is missing.
			app_version = info.versionName;
		} catch (NullPointerException nullpointerexception) {
			app_version = "n/a";
		} catch (PackageManager.NameNotFoundException namenotfoundexception) {
			app_version = "n/a";
		}
		return app_version;
	}

	public String getSSOID() {
		return profile == null ? "" : profile.getUid();
	}

	public String getAccessToken() {
		return loginService == null ? null : loginService.getAccessToken();
	}

	public String getEMail() {
		return profile == null ? "" : profile.getEmail();
	}

	public String getUsername() {
		return profile == null ? "" : profile.getLogin_account();
	}

	public String getName() {
		return profile == null ? "" : profile.getDisplay_name();
	}

	public String getImage() {
		return profile == null ? "" : profile.getImage();
	}

	public String getCarrierName() {
		// getSimOperator already substitutes "unknow", so this check only guards the same cases
		// again.
		String carriername = getSimOperator();

		if (String.valueOf(carriername).equals("")
				|| String.valueOf(carriername).equalsIgnoreCase("null")) {
			carriername = "unknow";
		}
		return carriername;
	}

	public String getSimOperator() {

		String operator = "";
		TelephonyManager TelephonyMgr = (TelephonyManager) AppController
				.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
		// Tries the SIM operator name, then the network operator name, then falls back to
		// "unknow".
		operator = TelephonyMgr.getSimOperatorName();

		if (String.valueOf(operator).equals("")
				|| String.valueOf(operator).equalsIgnoreCase("null"))
			operator = isNetworkOperator();

		if (String.valueOf(operator).equals("")
				|| String.valueOf(operator).equalsIgnoreCase("null"))
			operator = "unknow";

		return operator;
	}

	private String isNetworkOperator() {
		String operator = "";
		TelephonyManager TelephonyMgr = (TelephonyManager) AppController
				.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
		operator = TelephonyMgr.getNetworkOperatorName();
		return operator;
	}

	public double getScreenSize() {
		double x_size = 0;

		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) AppController.getInstance()
				.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		float x = 0, y = 0;

		// Width and height in inches are pixels over dpi, and the diagonal is taken by Pythagoras.
		// For example, 1080/400 = 2.7 and 1920/400 = 4.8 give about 5.507, which is rounded to
		// 5.51.
		x = dm.widthPixels / dm.xdpi;
		y = dm.heightPixels / dm.ydpi;
		x_size = Math.sqrt(x * x + y * y);

		int x_scale = 2;
		try {
			BigDecimal decimal = new BigDecimal(x_size);
			// Rounds half-up to two decimals. If BigDecimal rejects the value (NaN or infinite, as
			// with a zero dpi), the unrounded value is returned.
			decimal = decimal.setScale(x_scale, BigDecimal.ROUND_HALF_UP);
			x_size = decimal.doubleValue();
		} catch (Exception e2) {
		}
		return x_size;
	}

	public boolean isLogon(boolean reqLogin) {
		// Logged in means a service is held and it reports a non-empty access token.
		boolean isLogin = (this.loginService != null && !TextUtils
				.isEmpty(loginService.getAccessToken()));

		if (!isLogin) {
			if (reqLogin) {
				Intent intent = new Intent(AppController.getInstance()
						.getApplicationContext(), LoginActivity.class);
				intent.putExtra("reqLogin", true);
				// NEW_TASK is needed because the activity is started from the application context,
				// not from an Activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				AppController.getInstance().getApplicationContext()
						.startActivity(intent);
			}
			return false;
		}
		return true;
	}

	public void openTrueIDApp() {
		// Does nothing without a login service, and errors from the call are ignored.
		if (loginService != null) {
			try {
				loginService.callTrueIDApp();
			} catch (Exception e) {
			}
		}
	}

}
