/*
 * Full-screen form that collects a topic and a message and sends them, with device, app, network
 * and operator details, as one GET query to the feedback endpoint. The constructor stores the
 * caller's values and formats the location, then initControls binds the views and calls
 * infoDevice, which fills both the fields and their text views, and initListener wires the send
 * button. Sending builds the URL from those fields, starts the request with this dialog as the
 * ResponseCallback, shows a confirmation alert and closes without waiting for the reply. Both
 * callbacks only log.
 */
package com.alrovio.mobile.android.truelifecommon.Views;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.alrovio.mobile.android.callback.ResponseCallback;
import com.alrovio.mobile.android.truelifecommon.Util.ViewLog;
import com.alrovio.mobile.android.util.http.UtilHttpConnection;
import com.alrovio.mobile.android.viewcommon.R;

public class FeedbackDialog extends Dialog implements ResponseCallback {

	private Context context;
	private Spinner spnTopic;
	private EditText txtMessage;
	private TextView txtDevice;
	private TextView txtAndroidVersion;
	private TextView txtAppName;
	private TextView txtAppVersion;
	private TextView txtCN;
	private TextView txtNetwork;
	private TextView txtSSOID;
	private TextView txtAccount;
	private TextView txtWarnning;

	private String topic = "";
	private String comment = "";
	private String device = "Android";
	private String os = "";
	private String os_version = "";
	private String appname = "";
	private String displayname = "";
	private String version = "";
	private String cn = "";
	private String network = "";
	private String user_id = "";
	private String account = "";
	private String lat = "";
	private String lng = "";

	private String content_id = "";
	private String content_name = "";

	public FeedbackDialog (Context _context, String API_APPNAME, String user_id, String account, Location _location) {
		// The short form sends empty content_id and content_name values.
		this(_context, API_APPNAME, user_id, account, _location, "", "");
	}

	public FeedbackDialog (Context _context, String API_APPNAME, String user_id, String account, Location _location, String content_id, String content_name) {
		// The light theme combined with the FILL_PARENT window layout makes the dialog cover the
		// whole screen.
		super(_context, android.R.style.Theme_Light);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.feedback);
		getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		context = _context;
		appname = API_APPNAME;
		// A null id keeps the empty default, so neither the query nor the text view gets the text
		// "null".
		if(user_id!=null){
			this.user_id 	= user_id;
		}
		this.account	= account;
		this.content_id = content_id;
		this.content_name = content_name;

		// Coordinates are kept only when both latitude and longitude are strictly positive, and
		// they are rounded to four decimals, so 13.75633 becomes "13.7563". In every other case
		// lat and long are sent empty.
		if( _location != null && _location.getLatitude() > 0 && _location.getLongitude() > 0){
			this.lat = String.format("%.4f", _location.getLatitude());
			this.lng = String.format("%.4f", _location.getLongitude());
		}

		initControls();
		initListener();
	}

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
	}

	private void initControls() {

		txtMessage 			= (EditText)findViewById(R.id.txtMessage);
		spnTopic			= (Spinner)findViewById(R.id.spnTopic);
		txtDevice 			= (TextView)findViewById(R.id.txtDevice);
		txtAndroidVersion 	= (TextView)findViewById(R.id.txtAndroidVersion);
		txtAppName 			= (TextView)findViewById(R.id.txtAppName);
		txtAppVersion 		= (TextView)findViewById(R.id.txtAppVersion);
		txtCN			 	= (TextView)findViewById(R.id.txtCN);
		txtNetwork 			= (TextView)findViewById(R.id.txtNetwork);
		txtSSOID 			= (TextView)findViewById(R.id.txtSSOID);
		txtAccount 			= (TextView)findViewById(R.id.txtAccount);
		spnTopic.setSelection(0);

		txtWarnning			= (TextView)findViewById(R.id.txtWarnning);

		// infoDevice writes into the views bound above, so it must run after them.
		infoDevice();
	}

	private void initListener() {
		findViewById(R.id.btnSend).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// A message needs at least 10 characters. A shorter one sends nothing: it shows
				// the warning, moves focus to the field and asks for the soft keyboard.
				if(txtMessage.getText() != null && txtMessage.getText().length()>=10) {
					sendData(context);
				}else{
					txtWarnning.setVisibility(View.VISIBLE);
					txtMessage.requestFocus();
					InputMethodManager imm = (InputMethodManager)context.getSystemService(
							Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(txtMessage, InputMethodManager.SHOW_IMPLICIT);
				}
			}
		});

	}

	private void infoDevice() {


		// The model name is sent unencoded, so any spaces left inside it are later turned into %20
		// by sendData.
		device	= android.os.Build.MODEL.trim();

		txtDevice.setText(device);

		os			= "Android";
		os_version	= android.os.Build.VERSION.RELEASE + "";

		txtAndroidVersion.setText(os_version);


		PackageManager pm = context.getPackageManager();
		ApplicationInfo ai;
		try {
			ai = pm.getApplicationInfo(context.getPackageName(), 0);
		} catch (final PackageManager.NameNotFoundException e) {
			ai = null;
		}
		// An unknown package gives the label "(unknown)" here, where AboutDialog uses an empty
		// string.
		displayname = (String) (ai != null ? pm.getApplicationLabel(ai) : "(unknown)");
		txtAppName.setText(displayname);

		try {
			version	= context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (final PackageManager.NameNotFoundException e) {
			version = "";
		}

		txtAppVersion.setText(version);

		// Network type and operator are read once, when the dialog is built, not at send time.
		network = checkNeyworkType(context);
		txtNetwork.setText(network);

		cn = getSimOperator(context);
		txtCN.setText(cn);

		txtSSOID.setText(user_id);
		txtAccount.setText(account);
	}

	private void sendData(final Context context)
	{
		// The selected spinner item is cast to String, so the spinner entries must be strings.
		topic 		= (String) spnTopic.getSelectedItem();
		comment		= txtMessage.getText().toString();

		// The free-text values (topic, comment, label, operator, account and content name) are
		// URL-encoded, so an '&', '=' or '#' in them cannot split or cut the query.
		String url = context.getString(R.string.api_feedback)+"?method=feedback&topic="+encodeParam(topic)+"&comment="+encodeParam(comment)+"&device="+device+"&os="+os+"&os_version="+os_version+"&appname="+appname+"&displayname="+encodeParam(displayname)+"&version="+version+"&cn="+encodeParam(cn)+"&network="+network+"&user_id="+user_id+"&account="+encodeParam(account)+"&lat="+lat+"&long="+lng+"&content_id="+content_id+"&content_name="+encodeParam(content_name);
		// This replaces only the spaces left in unencoded fields. The encoded values already have
		// '+' for their spaces and are not touched here.
		url = url.replaceAll(" ", "%20");

		ViewLog.d("Feedback", "url : "+url);

		// The confirmation alert and the dismiss below run right after the request is started,
		// whatever the result turns out to be.
		UtilHttpConnection.get(context,url, null, "FEEDBACK", null, 0, FeedbackDialog.this, true, false);

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		alertDialog.setTitle(R.string.app_displayname);
		alertDialog.setMessage(context.getString(R.string.sendtext));
		alertDialog.setPositiveButton(R.string.button_ok, null);
		alertDialog.show();
		dismiss();
	}

	// Encodes free user text so it stays a single query parameter
	private static String encodeParam(String value) {
		// String.valueOf makes a null value into the text "null" before encoding. UTF-8 is a
		// standard charset on every Java platform, so the fallback that returns the raw value is
		// not reached in practice.
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/**
	 * An error is only logged, because the user has already seen the confirmation alert.
	 */
	public void errorcallback(String error) {
		ViewLog.d("Feedback", "Result Error : "+error);

	}

	public void rendercallback(String result, String key) {
		ViewLog.d("Feedback", "Result : "+result);
	}

	/**
	 * Scans all networks and lets the first CONNECTED one decide. WiFi gives "wifi". Mobile with
	 * the UMTS subtype, or with one of the listed subtype names (LTE included), gives "3g", and
	 * EDGE or GPRS give "edge" or "gprs". Any other case gives the numeric type as text, for
	 * example "0" for a mobile network with an unlisted subtype. With no connected network, or
	 * after an exception, the value stays "not connect" or whatever was already set.
	 */
	private String checkNeyworkType(Context c)
	{
		String strNetworkType = "not connect";
		try{
			ConnectivityManager connec = (ConnectivityManager)c.getSystemService(Context.CONNECTIVITY_SERVICE);

			if (connec != null) {
				NetworkInfo[] ni = connec.getAllNetworkInfo();

				if(ni!=null){
					for(int i =0; i<ni.length;i++){
						if(ni[i].getState() == NetworkInfo.State.CONNECTED){


							int netType = ni[i].getType();
							int netSubType = ni[i].getSubtype();

							if (netType == ConnectivityManager.TYPE_WIFI) {
								strNetworkType = "wifi";
							}else{
								if(netType == ConnectivityManager.TYPE_MOBILE && netSubType == TelephonyManager.NETWORK_TYPE_UMTS){
									strNetworkType = "3g";
								}else if(netType == ConnectivityManager.TYPE_MOBILE && ni[i].getSubtypeName().equals("HSPA")){
									strNetworkType = "3g";
								}else if(netType == ConnectivityManager.TYPE_MOBILE && ni[i].getSubtypeName().equals("HSDPA")){
									strNetworkType = "3g";
								}else if(netType == ConnectivityManager.TYPE_MOBILE && ni[i].getSubtypeName().equals("HSPA+ ")){
									strNetworkType = "3g";
								}else if(netType == ConnectivityManager.TYPE_MOBILE && ni[i].getSubtypeName().equals("HSUPA")){
									strNetworkType = "3g";
								}else if(netType == ConnectivityManager.TYPE_MOBILE && ni[i].getSubtypeName().equals("iDen")){
									strNetworkType = "3g";
								}else if(netType == ConnectivityManager.TYPE_MOBILE && ni[i].getSubtypeName().equals("LTE")){
									strNetworkType = "3g";
								}else if(netType == ConnectivityManager.TYPE_MOBILE && ni[i].getSubtypeName().equals("UMTS")){
									strNetworkType = "3g";
								}else if (netType == ConnectivityManager.TYPE_MOBILE && netSubType == TelephonyManager.NETWORK_TYPE_EDGE) {
									strNetworkType = "edge";
								} else if (netType == ConnectivityManager.TYPE_MOBILE && netSubType == TelephonyManager.NETWORK_TYPE_GPRS) {
									strNetworkType = "gprs";
								}else{
									strNetworkType = netType+"";
								}
							}

							// Stopping here means later connected networks cannot overwrite the
							// first match.
							break;
						}
					}
				}
			}
		}catch(Exception e){

		}
		return strNetworkType;
	}


	/**
	 * Tries the SIM operator name first, then the network operator name, then the fixed text
	 * "unknow". String.valueOf turns null into "null", so a null name, an empty name and the
	 * literal text "null" all fall through the same way.
	 */
	public String getSimOperator (Context ctx) {
		TelephonyManager TelephonyMgr = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
		String operator = TelephonyMgr.getSimOperatorName(); //SIM Operator
		ViewLog.d("CN", "Operator SIM : "+operator);
		if(String.valueOf(operator).equals("")||String.valueOf(operator).equalsIgnoreCase("null"))
		{
			operator = TelephonyMgr.getNetworkOperatorName(); //Network Operator
			ViewLog.d("CN", "Operator Network : "+operator);
		}
		if(String.valueOf(operator).equals("")||String.valueOf(operator).equalsIgnoreCase("null"))
		{
			operator = "unknow";
			ViewLog.d("CN", "Operator : "+operator);
		}
		return operator;
	}

	/**
	 * Setting a message of 10 or more characters lets the send check pass without any typing.
	 */
	public void setTextMessage(String message){
		txtMessage.setText(message);
	}

	public void setTopicIndex(int index){
		try{
			// Any exception from setSelection is ignored.
			spnTopic.setSelection(index);
		}catch (Exception e) {

		}
	}

	/**
	 * Selects topic index 2 and fills in the message. Which topic that is depends on the spinner
	 * entries in the layout.
	 */
	public void setBugReport(String message){
		setTopicIndex(2);
		setTextMessage(message);
	}

}
