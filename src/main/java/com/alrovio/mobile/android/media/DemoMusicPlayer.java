/*
 * A test screen that drives MusicPlayerService and shows its state. Commands go out as
 * started-service intents: play, pause, stop and seek. Each takes its action name from ServicesKey
 * and an explicit component. State comes back two ways. First, a one-time read over the bound AIDL
 * interface as soon as the binding connects. Second, broadcasts that MusicPlayerReceiver hands to
 * onMusicStateChanged and onMusicUpdatePosition. onResume binds and registers the receiver, and
 * onStop unregisters it and unbinds. ServicesKey.packageName is set in onCreate, before any action
 * name is requested.
 */
package com.alrovio.mobile.android.media;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.StrictMode;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alrovio.mobile.android.media.MusicHelper.MusicPlayerReceiver;
import com.alrovio.mobile.android.media.MusicHelper.ServicesKey;
import com.alrovio.mobile.android.media.util.LOG_Streaming;
import com.alrovio.mobile.android.media.util.TimeProgress;

public class DemoMusicPlayer extends Activity implements MusicPlayerReceiver.OnMusicDataReceive,SeekBar.OnSeekBarChangeListener{
	
	/**
	 * The play, pause, stop and seek action names come from this instance, while the broadcast
	 * action is called statically.
	 */
	private ServicesKey servicesKey;
	private MusicPlayerReceiver musicPlayerReceiver;
	/**
	 * The AIDL proxy is set in onServiceConnected and cleared on disconnect. Only
	 * initDataFromService reads it.
	 */
	private AidlMusicService service;
	/**
	 * This is non-null while a binding is held. initService checks it so that repeated resumes
	 * don't bind twice.
	 */
	private AdditionServiceConnection connection;	
	private EditText txt_content_id,txt_product_id,txt_project_id,txt_scope;
	private EditText txt_content_type,txt_lifestyle,txt_device;	
	private SeekBar progressBar;
	private TextView txtState,txtSDK,txtTitle,txtDecs;
	private TextView txtTime;
	/**
	 * This is true from the start to the end of a drag. While it is set, position broadcasts leave
	 * the bar alone.
	 */
	private boolean isTrackingTouch;
	
	 private String TAG = "MusicService";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		
		servicesKey = new ServicesKey();
		// The static package name is set first, ahead of any click that asks ServicesKey for an
		// action name.
		ServicesKey.packageName = getPackageName();
		setContentView(R.layout.form_input_service);			
		
		LOG_Streaming.setIsLoggable(true);
		
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.enableDefaults();
		}
		
		initControls();		
		
		findViewById(R.id.btnPlay).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				LOG_Streaming.d(TAG, "btnPlay Click : " + servicesKey.ACTION_PLAY());
				
				// The play intent carries the current form values plus a fixed title and
				// description. setClass keeps the action string and also targets
				// MusicPlayerService directly.
				String actionPLAY = servicesKey.ACTION_PLAY();
				Intent intent = new Intent(actionPLAY);				
				
				intent.putExtra("sso_id", "673573");
		    	intent.putExtra("content_id", txt_content_id.getText().toString());
		    	intent.putExtra("product_id", txt_product_id.getText().toString());
		    	intent.putExtra("project_id", txt_project_id.getText().toString());
		    	intent.putExtra("scope", txt_scope.getText().toString());
		    	intent.putExtra("content_type", txt_content_type.getText().toString());
		    	intent.putExtra("lifestyle", txt_lifestyle.getText().toString());
		    	intent.putExtra("device", txt_device.getText().toString());
		    	intent.putExtra("ref", "myMusic");
		    	
		    	intent.putExtra("title", "24 Hr.");
		    	intent.putExtra("desc", "Mr. test");
		    	
				intent.setClass(getApplicationContext(), MusicPlayerService.class);
		    	
				startService(intent);
			}
		});
		
		findViewById(R.id.btnPause).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				LOG_Streaming.d(TAG, "btnPause Click : " + servicesKey.ACTION_PAUSE());
				String actionPAUSE = servicesKey.ACTION_PAUSE();
				// Pause and stop send only the action, with no extras.
				Intent intent = new Intent(actionPAUSE);
				intent.setClass(getApplicationContext(), MusicPlayerService.class);
				startService(intent);
			}
		});
		
		findViewById(R.id.btnStop).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				
				LOG_Streaming.d(TAG, "btnStop Click : " + servicesKey.ACTION_STOP());
				String actionSTOP = servicesKey.ACTION_STOP();
				Intent intent = new Intent(actionSTOP);
				intent.setClass(getApplicationContext(), MusicPlayerService.class);
				startService(intent);				
			}
		});
		
		findViewById(R.id.btnGenMusic).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				txt_content_id.setText("2072916");
				txt_product_id.setText("2072889");
				txt_project_id.setText("6");
				txt_scope.setText("platform");
				txt_content_type.setText("audio");
				txt_lifestyle.setText("song");
				txt_device.setText("android");				
			}
		});
	}
	
	private void initControls() {
		// This activity is the bar's listener, so drag start and drag end reach the tracking
		// callbacks below.
		progressBar = (SeekBar) findViewById(R.id.seekBar);
		progressBar.setOnSeekBarChangeListener(this);
		
		txtSDK = (TextView)findViewById(R.id.txtSDK);
		txtSDK.setText(String.format("%s (SDK : %s)",android.os.Build.VERSION.RELEASE,android.os.Build.VERSION.SDK_INT));
		
		txt_content_id  = (EditText)findViewById(R.id.txt_content_id);
		txt_product_id = (EditText)findViewById(R.id.txt_product_id);
		txt_project_id = (EditText)findViewById(R.id.txt_project_id);
		txt_scope = (EditText)findViewById(R.id.txt_scope);
		txt_content_type = (EditText)findViewById(R.id.txt_content_type);
		txt_lifestyle = (EditText)findViewById(R.id.txt_lifestyle);
		txt_device = (EditText)findViewById(R.id.txt_device);
						
		txtTitle = (TextView)findViewById(R.id.txtTitle);
		
		txtDecs = (TextView)findViewById(R.id.txtDecs);		
		txtTime = (TextView) findViewById(R.id.txtTime);
		
		txtState = (TextView)findViewById(R.id.txtState);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A binding is made only when connection is null, that is, on the first resume or after
		// onStop released it.
		initService();
		// A new receiver is made and registered on every resume; the one an earlier resume
		// registered is unregistered first, and onStop unregisters the last one.
		if (musicPlayerReceiver != null) unregisterReceiver(musicPlayerReceiver);
		musicPlayerReceiver = new MusicPlayerReceiver();
		musicPlayerReceiver.setOnMusicDataReceiveListener(this);
		
		IntentFilter intentFilter = new IntentFilter();
		// The receiver listens for this one action and nothing else.
		intentFilter.addAction(ServicesKey.ACTION_MUSIC_SERVICE());
		registerReceiver(musicPlayerReceiver, intentFilter);		
		
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// This pairs with onResume. Both the receiver and the binding are dropped whenever the
		// screen is no longer visible.
		unregisterReceiver(musicPlayerReceiver);
		musicPlayerReceiver = null;
		releaseService();
	}
	
	@Override
	public void getDataReceive(Intent _intent) {}
	
	@Override
	public void onMusicStateChanged(String title, String desc, String musicState) {
		
		txtState.setText(musicState);
		txtTitle.setText(title);
		txtDecs.setText(desc);
		
		// musicState must be non-null here. Only the exact text "Playing" shows a toast, and other
		// states just update the labels.
		if (musicState.equals("Playing")) {
			Toast.makeText(this, "Playing", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onMusicUpdatePosition(String title, String desc, int pos,
			int duration) {
		// pos and duration are in milliseconds. Each is formatted by TimeProgress and joined as
		// "current / total".
		String sDurationTime = String.format("%s / %s",TimeProgress.milliSecondsToTimer(pos),TimeProgress.milliSecondsToTimer(duration));		
		txtTime.setText(sDurationTime);
		
		// keep the seek bar still while the user is dragging it
		if(isTrackingTouch == false){
			// The max is set before the progress because SeekBar clamps progress to its max. With
			// the default max of 100, a pos of 65000 would stick at 100.
			progressBar.setMax(duration);
			progressBar.setProgress(pos);
		}				
		txtTitle.setText(title);
		txtDecs.setText(desc);
	}

	@Override
	public void onStreamingError(String message) {
		
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		isTrackingTouch = true;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		isTrackingTouch = false;
		// The bar's max is the track duration, so its progress is already a position in
		// milliseconds. For example, releasing at 65000 asks the service to seek to 65 s.
		String seekTo = servicesKey.ACTION_SEEKTO();
		Intent intent = new Intent(seekTo);
		intent.putExtra("seekto", seekBar.getProgress());
		intent.setClass(getApplicationContext(), MusicPlayerService.class);
		startService(intent);
	}
	
	 private void initDataFromService() {
		 // State is pulled once when the binding connects, so the labels fill in before the first
		 // broadcast arrives. RemoteException and any other exception are ignored, which leaves
		 // the views unchanged.
		 try {
			 onMusicStateChanged(service.getTitle(), service.getDesc(),service.getCurrentState());
			 onMusicUpdatePosition(service.getTitle(), service.getDesc(),service.getCurrentPosition(), service.getMusicDuration());
	            
	        } catch (RemoteException e) {
	        } catch (Exception e){
	        }
	 }
	 
	 private void initService() {
	        try {
	            if (connection == null) {
	                connection = new AdditionServiceConnection();
	                // BIND_AUTO_CREATE creates the service if it isn't already running.
	                Intent i = new Intent(getApplicationContext(),
	                		MusicPlayerService.class);
	                bindService(i, connection, Context.BIND_AUTO_CREATE);
	            }
	        } catch (Exception e) {
	        }
	    }
	
	 private void releaseService() {
	        // Clearing connection lets the next onResume bind again.
	        unbindService(connection);
	        connection = null;
	    }
	 
	 class AdditionServiceConnection implements ServiceConnection {
	        public void onServiceConnected(ComponentName className,
	                IBinder boundService) {
	            // asInterface returns either the local object or a proxy, depending on where the
	            // binder lives.
	            service = AidlMusicService.Stub.asInterface(boundService);
	            initDataFromService();	         
	        }

	        public void onServiceDisconnected(ComponentName className) {
	            // connection is kept, so initService won't rebind until onStop releases it.
	            service = null;
	        }
	    }
	
}
