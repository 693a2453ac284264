/*
 * Shows a form for naming and describing a new playlist and passes the entered text to
 * MusicApi.playlistCreate; Cancel closes the screen with RESULT_CANCELED and sends nothing.
 */
package com.alrovio.mobile.android.common.alrovio.mymusic.fw.Activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alrovio.framework.springboard.WebEngine.api.LOG;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.ApiDirectory.MusicApi;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.R;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Util.SuperToast;

public class Playlist_CreateActivity extends FragmentActivity {


    private EditText edtTitle;
    private EditText edtDesc;
    MusicApi mMusicApi;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The title bar is removed before setContentView, because Android rejects window feature
        // requests once content has been set.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.playlist_create);
        // mMusicApi is created here, before either button listener that uses it can run.
        mMusicApi = new MusicApi(this);

        edtTitle = (EditText)findViewById(R.id.edtTitle);
        edtDesc = (EditText)findViewById(R.id.edtDesc);



        // Sets the R.id.space view to the display's full pixel width and 1 pixel high, so the
        // layout that holds it is stretched to at least the screen width; on a display 1080 pixels
        // wide the spacer becomes 1080 by 1.
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager)this.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        findViewById(R.id.space).setLayoutParams(new LinearLayout.LayoutParams(metrics.widthPixels, 1) );


        findViewById(R.id.btnCreate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The check uses the raw text without trimming, so a title made only of spaces is
                // accepted, while an empty one shows the red toast and the API is not called.
                if (!edtTitle.getText().toString().isEmpty())
                {
                    String title = "untitled";
                    String desc = "";

                    // Reading the fields is wrapped so that a failure is only logged, and the call
                    // below still runs with whatever values were read, starting from the defaults.
                    try {
                        if (edtTitle.getText() != null)
                        {
                            title = edtTitle.getText().toString();
                        }

                        if (edtDesc.getText() != null)
                        {
                            desc = edtDesc.getText().toString();
                        }
                    }
                    catch (Exception e)
                    {
                        LOG.e("", "Error", e);
                    }

                    mMusicApi.playlistCreate(Playlist_CreateActivity.this, title, desc);
                }
                else
                {
                   SuperToast.makeText(Playlist_CreateActivity.this, R.string.mas_playlistname_null,  R.drawable.background_red).show();
                }
            }
        });


        findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Playlist_CreateActivity.this.setResult(Activity.RESULT_CANCELED);
                Playlist_CreateActivity.this.finish();
            }
        });

    }
}
