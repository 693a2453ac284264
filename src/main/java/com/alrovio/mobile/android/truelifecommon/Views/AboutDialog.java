/*
 * Shows an about box for the running app, with its label, icon, version and support contacts. The
 * constructor sets the layout, binds the views, wires the three buttons and reads the label,
 * version name and icon from the PackageManager. The detail text is built in show() rather than in
 * the constructor, so support values changed through the setters after construction still appear
 * if they are set before show() is called. The feedback button passes the stored API app name, id,
 * account and location on to a FeedbackDialog.
 */
package com.alrovio.mobile.android.truelifecommon.Views;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrovio.mobile.android.viewcommon.R;

public class AboutDialog extends Dialog {

	private Context context;
	private TextView txtDetail;
	private ImageView imgIcon;
	private TextView txtTitle;
	private String applicationName;
	private String version;
	private String apiAppName ;
	private String ssoid;
	private String account;
	private Location location;

	private String email_support = "support@company.example";
	private String call_support = "0000";
	private String buildNo = "";

	/**
	 * The order matters: the content view must be set before initControls can find any views, and
	 * initDataInfo writes into txtTitle and imgIcon, so it runs last.
	 */
	public AboutDialog(Context context, String api_appname, String ssoid, String account, Location location, String buildNo) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about_dialog);
		this.context = context;
		this.apiAppName = api_appname;
		this.ssoid = ssoid;
		this.account = account;
		this.location = location;
		this.buildNo = buildNo;

		initControls();
		initListener();

		initDataInfo();
	}

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The dialog animation style is applied through the window attributes when the dialog is
		// first created.
		getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
	}

	public void show()
	{
		// Dots are stripped from the version name and the build number is appended, so version
		// "1.2.3" with build "45" gives "123_45".
		String strBuild = this.version.replaceAll("\\.", "")+"_"+this.buildNo;
		txtDetail.setText("Application: "+this.applicationName +"\nVersion: " + this.version+"\nBuild number: "+ strBuild+"\n\nE-mail: \n"+getEmailSupport()+"\n\nPhone: \n"+getCallSupport());
		super.show();
	}

	private void initControls() {
		txtDetail	= (TextView)findViewById(R.id.txtDetail);
		imgIcon		= (ImageView)findViewById(R.id.imgIcon);
		txtTitle 	= (TextView)findViewById(R.id.txtTitle);
	}

	private void initListener() {

		findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});

		findViewById(R.id.btnFeedback).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The stored constructor values are handed straight to the feedback form, and this
				// dialog closes so that only the form remains.
				FeedbackDialog feedbackDialog = new FeedbackDialog(context,
						apiAppName, ssoid, account, location);
				feedbackDialog.show();
				dismiss();
			}
		});

		findViewById(R.id.btnCallSupport).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The CALL action dials the number directly instead of opening the dialer, and it
				// reads the number at click time, so a later setCallSupport call changes what is
				// dialled.
				context.startActivity(new Intent("android.intent.action.CALL",Uri.parse("tel:" + getCallSupport())));
				dismiss();
			}
		});
	}

	private void initDataInfo()
	{
		final PackageManager pm = context.getPackageManager();
		ApplicationInfo ai;
		try {
			ai = pm.getApplicationInfo(context.getPackageName(), 0);
		} catch (final PackageManager.NameNotFoundException e) {
			ai = null;
		}
		// If the package lookup fails, the title falls back to an empty label.
		applicationName = (String) (ai != null ? pm.getApplicationLabel(ai) : "");
		txtTitle.setText(applicationName);

		try {
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (final PackageManager.NameNotFoundException e) {
			version = "";
		}

		Drawable icon = ai.loadIcon(context.getPackageManager());
		imgIcon.setImageDrawable(icon);
	}

	public String getEmailSupport() {
		return email_support;
	}

	public void setEmailSupport(String email_support) {
		this.email_support = email_support;
	}

	public String getCallSupport() {
		return call_support;
	}

	public void setCallSupport(String call_support) {
		this.call_support = call_support;
	}
}
