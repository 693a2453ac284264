/*
 * Runs a search screen that shows results in a SearchFragment for the typed text, with a short
 * debounce. Each edit of two or more characters cancels the pending ListUpdater and starts a new
 * one. That task sleeps 400 ms and then, if the text differs from keyword, stores it and posts a
 * fragment replacement. Shorter input resets to an empty-keyword fragment at once. keyword is the
 * state shared between the text watcher, the task and those posted runnables, and the keyboard is
 * raised 200 ms after creation.
 */
package com.alrovio.mobile.android.common.alrovio.mymusic.fw.Activities;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;

import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Fragments.SearchFragment;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.R;

public class SearchActivity extends FragmentActivity implements View.OnClickListener{
	protected String TAG = "mymusic";
	private EditText edtSearch;
	ImageButton btnClear;
	
	/**
	 * Built when the activity is constructed on the main thread, so the runnables it posts run
	 * fragment transactions on the UI thread.
	 */
	Handler handler = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the framework throws.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search);
		
		btnClear = (ImageButton) findViewById(R.id.btnClear);
		// Starts hidden and is shown only when a non-empty keyword is applied.
		btnClear.setVisibility(View.GONE);
		btnClear.setOnClickListener(this);
		
		edtSearch = (EditText)findViewById(R.id.edtSearch);
		edtSearch.requestFocus();
		
		edtSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// For example, "ab" (length 2) schedules a search, while "a" or an empty field
				// takes the reset branch.
				if(s.length() > 1){
					// Cancelling the pending task means only the last edit within a 400 ms burst
					// reaches the fragment replacement.
					if(listUpdater != null)
						listUpdater.cancel(true);
					listUpdater = null;
					// A fresh task is needed each time because an AsyncTask instance can execute
					// only once.
					listUpdater = new ListUpdater();
					listUpdater.execute();
				}else{
					// Shorter input resets the results to an empty-keyword fragment straight away,
					// without the delay, and the keyword with them, so a retyped query searches again.
					keyword = "";
					handler.post(new Runnable() {
						public void run() {
							getSupportFragmentManager().beginTransaction()
							.replace(R.id.search_fragment, 
									SearchFragment.newInstance(""))
							.commit();
						}
					});
				}
			}
		});
		
		// Asks the input method to show the keyboard for the focused field 200 ms after creation.
		edtSearch.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager keyboard = (InputMethodManager)
						getSystemService(Context.INPUT_METHOD_SERVICE);
				keyboard.showSoftInput(edtSearch, 0);
			}
		}, 200);
	}
	@Override
	public void onBackPressed() {
		finish();
		// Zero animation resources remove the exit transition.
		overridePendingTransition(0, 0);
	}
	
	/**
	 * Works as a debounce timer. The background step only sleeps, and all work happens in
	 * onPostExecute on the main thread.
	 */
	class ListUpdater extends AsyncTask<String, String, String>{
		@Override
		protected String doInBackground(String... params) {
			// An interrupt, such as from cancel(true), ends the sleep early and is ignored.
			try {Thread.sleep(400);} catch (InterruptedException e) {}
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			if(!this.isCancelled()){
				try{
					// For example, if keyword is "abc" and the text is retyped back to "abc",
					// nothing is replaced and the shown results stay.
					if(!keyword.equals(edtSearch.getText().toString())){
						keyword = edtSearch.getText().toString();
						handler.post(new Runnable() {
							public void run() {
								if(keyword.length() > 0)
									btnClear.setVisibility(View.VISIBLE);
								else
									btnClear.setVisibility(View.GONE);
								
								// Exceptions from the commit, such as committing after state has
								// been saved, are swallowed.
								try {
									getSupportFragmentManager().beginTransaction()
									.replace(R.id.search_fragment, 
											SearchFragment.newInstance(keyword))
									.commit();
								} catch (Exception e) {
			
								}
							}
						});
					}
				}catch(Exception ex){}
			}
			super.onPostExecute(result);
		}
	}
	/**
	 * The last query that was shown; it is updated when the results fragment is replaced.
	 */
	private String keyword = "";
	/**
	 * Holds the most recent task, and stays null until the first input of two or more characters.
	 */
	ListUpdater listUpdater;

	@Override
	public void onClick(View view) {
		if (view == btnClear) {
			// Emptying the field fires the text watcher, which resets keyword and the results
			// fragment.
			edtSearch.setText("");
			btnClear.setVisibility(View.GONE);
		}
	}
}
