/*
 * A test form screen that gathers streaming parameters and opens VDOStreamingDisplay with them.
 * Three preset buttons overwrite the content fields with fixed sample values. Two launch buttons
 * read whatever the fields hold at click time and start the display screen. One sends the "old"
 * parameter set and the other the "tvs" set. The form and the preset handlers share the device
 * string picked in onCreate. onResume refreshes the log box from AppPreferences each time the
 * screen returns to the front.
 */
package com.alrovio.mobile.android.media;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alrovio.mobile.android.media.data.AppPreferences;

public class DemoGenStreaming extends Activity {
	/**
	 * These are bound once in onCreate. The click handlers read them later, so their text is taken
	 * at the moment of the click.
	 */
	private EditText txt_content_id,txt_product_id,txt_project_id,txt_scope;
	private EditText txt_content_type,txt_lifestyle,txt_device,txt_channelidtvs;
	private EditText txt_du,txt_projectidtvs,txt_typetvs,txt_stimetvs;
	private CheckBox charge;
	private EditText logMessage;
	private TextView txtSDK;
	
	private AppPreferences appPreferences;
	/**
	 * Picked once from the SDK level. The live and MV presets copy it into the device field.
	 */
	protected String device; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.form_input);
		
		// StrictMode exists from API 9 (Gingerbread), so older devices skip this call.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.enableDefaults();
		}
		appPreferences = new AppPreferences(this);
		
		// For example, SDK 10 yields "android" and SDK 11 or above yields "http_android".
		if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.HONEYCOMB) {
			device = "http_android";
		}
		else {
			device = "android";
		}
		txtSDK = (TextView)findViewById(R.id.txtSDK);
		// For example, release "4.4.2" on SDK 19 shows "4.4.2 (SDK : 19)".
		txtSDK.setText(String.format("%s (SDK : %s)",android.os.Build.VERSION.RELEASE,android.os.Build.VERSION.SDK_INT));
		logMessage = (EditText)findViewById(R.id.logMessage);
		txt_content_id  = (EditText)findViewById(R.id.txt_content_id);
		txt_product_id = (EditText)findViewById(R.id.txt_product_id);
		txt_project_id = (EditText)findViewById(R.id.txt_project_id);
		txt_scope = (EditText)findViewById(R.id.txt_scope);
		txt_content_type = (EditText)findViewById(R.id.txt_content_type);
		txt_lifestyle = (EditText)findViewById(R.id.txt_lifestyle);
		txt_device = (EditText)findViewById(R.id.txt_device);
		txt_du = (EditText)findViewById(R.id.txt_du);
		
		txt_projectidtvs = (EditText)findViewById(R.id.txt_projectidtvs);
		txt_channelidtvs = (EditText)findViewById(R.id.txt_channelidtvs);
		txt_typetvs = (EditText)findViewById(R.id.txt_typetvs);
		txt_stimetvs = (EditText)findViewById(R.id.txt_stimetvs);		
		
		charge = (CheckBox)findViewById(R.id.charge);
		
		Button btnGenLive = (Button)findViewById(R.id.btnGenLive);
		Button btnGenMV = (Button)findViewById(R.id.btnGenMV);
		Button btnGenMusic = (Button)findViewById(R.id.btnGenMusic);
		
		// Only this button gets its label from code. The other two keep the text set in the
		// layout.
		btnGenLive.setText("gen live");
		btnGenLive.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each preset writes only the seven content fields. It leaves du, the tvs fields
				// and the charge box as they are.
				txt_content_id.setText("104614");
				txt_product_id.setText("104614");
				txt_project_id.setText("4");
				txt_scope.setText("platform");
				txt_content_type.setText("live");
				txt_lifestyle.setText("tv");
				txt_device.setText(device);
			}
		});
		
		btnGenMV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				txt_content_id.setText("2801225");
				txt_product_id.setText("2801229");
				txt_project_id.setText("6");
				txt_scope.setText("platform");
				txt_content_type.setText("clip");
				txt_lifestyle.setText("music");
				txt_device.setText(device);
			}
		});
		
		btnGenMusic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				txt_content_id.setText("2072916");
				txt_product_id.setText("2072889");
				txt_project_id.setText("6");
				txt_scope.setText("platform");
				txt_content_type.setText("audio");
				txt_lifestyle.setText("song");
				// Unlike the other two presets, this one writes "android" whatever the SDK level.
				txt_device.setText("android");				
			}
		});
		
		findViewById(R.id.btnGo).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
		    	// The "old" request always sends the same sso_id and the ref "myMusic", along with
		    	// the seven content fields.
		    	Intent intent = new Intent(DemoGenStreaming.this, VDOStreamingDisplay.class);
		    	intent.putExtra("type", "old");
		    	
		    	intent.putExtra("sso_id", "673573");
		    	intent.putExtra("content_id", txt_content_id.getText().toString());
		    	intent.putExtra("product_id", txt_product_id.getText().toString());
		    	intent.putExtra("project_id", txt_project_id.getText().toString());
		    	intent.putExtra("scope", txt_scope.getText().toString());
		    	intent.putExtra("content_type", txt_content_type.getText().toString());
		    	intent.putExtra("lifestyle", txt_lifestyle.getText().toString());
		    	intent.putExtra("device", txt_device.getText().toString());
		    	intent.putExtra("ref", "myMusic");
		    	// An empty du field adds no extra at all, so the receiver finds the key missing
		    	// rather than holding "".
		    	if(txt_du.getText().toString().length()>0) {
			    	intent.putExtra("du", txt_du.getText().toString());
		    	}
		    	
		    	// The new-task flag starts the display screen as the start of a new task rather
		    	// than on top of this one.
		    	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    	startActivity(intent);
			}
		});
		
		findViewById(R.id.btnGotvs).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		    	Intent intent = new Intent(DemoGenStreaming.this, VDOStreamingDisplay.class);
		    	// The "tvs" request sends none of the content fields, only the tvs fields, charge
		    	// and the optional ones.
		    	intent.putExtra("type", "tvs");
		    	intent.putExtra("projectidtvs", txt_projectidtvs.getText().toString());
		    	intent.putExtra("channelidtvs", txt_channelidtvs.getText().toString());
		    	intent.putExtra("typetvs", txt_typetvs.getText().toString());
		    	// The checkbox state is sent as the text "true" or "false", not as a boolean
		    	// extra.
		    	intent.putExtra("charge", String.valueOf(charge.isChecked()));
		    	// The start time is sent only when typed in, just like du.
		    	if(txt_stimetvs.getText().toString().length()>0) {
		    		intent.putExtra("stimetvs", txt_stimetvs.getText().toString());
		    	}
		    	if(txt_du.getText().toString().length()>0) {
			    	intent.putExtra("du", txt_du.getText().toString());
		    	}
		    	
		    	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    	startActivity(intent);
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The stored log is read again on every resume, so the box shows the stored value when the
		// user comes back from the launched screen.
		logMessage.setText(appPreferences.getLastLog());
	}
}
