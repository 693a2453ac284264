package com.alrovio.mobile.android.common.alrovio.mymusic.fw.Views;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alrovio.mobile.android.common.alrovio.mymusic.fw.R;

import java.util.Locale;

/**
 * Video controls laid over the anchor view: play/pause, previous, next, a seek bar and the times.
 * show() keeps them for a few seconds; the player is told when they show and hide.
 */
public class VideoControllerView extends FrameLayout {

    private static final int SHOW_TIME = 3000;
    private MediaPlayerControl mPlayer;
    private ViewGroup mAnchor;
    private View mRoot;
    private SeekBar mProgress;
    private TextView mEndTime, mCurrentTime;
    private ImageButton mPauseButton, mNextButton, mPrevButton;
    private boolean mShowing, mDragging;
    private final Handler mHandler = new Handler();

    private final Runnable mHide = new Runnable() {
        public void run() {
            hide();
        }
    };

    private final Runnable mUpdate = new Runnable() {
        public void run() {
            setProgress();
            if (mShowing && !mDragging) {
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    public VideoControllerView(Context context) {
        super(context);
    }

    public void setMediaPlayer(MediaPlayerControl player) {
        mPlayer = player;
        updatePausePlay();
    }

    /** Lays the controls along the bottom of the anchor (hidden until show()). */
    public void setAnchorView(ViewGroup view) {
        mAnchor = view;
        removeAllViews();
        mRoot = LayoutInflater.from(getContext()).inflate(R.layout.media_controller, this, false);
        addView(mRoot);
        mPauseButton = (ImageButton) mRoot.findViewById(R.id.btnPause);
        mNextButton = (ImageButton) mRoot.findViewById(R.id.btnNext);
        mPrevButton = (ImageButton) mRoot.findViewById(R.id.btnPrev);
        mProgress = (SeekBar) mRoot.findViewById(R.id.mediacontroller_progress);
        mEndTime = (TextView) mRoot.findViewById(R.id.time);
        mCurrentTime = (TextView) mRoot.findViewById(R.id.time_current);
        mPauseButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                doPauseResume();
                show();
            }
        });
        mProgress.setMax(1000);
        mProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStartTrackingTouch(SeekBar bar) {
                mDragging = true;
                mHandler.removeCallbacks(mHide);
            }

            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser && mPlayer != null) {
                    mPlayer.seekTo((int) ((long) mPlayer.getDuration() * progress / 1000L));
                }
            }

            public void onStopTrackingTouch(SeekBar bar) {
                mDragging = false;
                show();
            }
        });
        setVisibility(GONE);
        if (getParent() == null) {
            mAnchor.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
    }

    public void setPrevNextListeners(OnClickListener next, OnClickListener prev) {
        if (mNextButton != null) {
            mNextButton.setOnClickListener(next);
            mPrevButton.setOnClickListener(prev);
        }
    }

    public void show() {
        if (mAnchor == null || mPlayer == null) {
            return;
        }
        if (!mShowing) {
            mShowing = true;
            setVisibility(VISIBLE);
            mPlayer.isShowVideoController(true);
        }
        updatePausePlay();
        mHandler.removeCallbacks(mUpdate);
        mHandler.post(mUpdate);
        mHandler.removeCallbacks(mHide);
        mHandler.postDelayed(mHide, SHOW_TIME);
    }

    public void hide() {
        if (mShowing) {
            mShowing = false;
            setVisibility(GONE);
            mHandler.removeCallbacks(mUpdate);
            mPlayer.isShowVideoController(false);
        }
    }

    private void setProgress() {
        if (mPlayer == null || mProgress == null) {
            return;
        }
        int position = mPlayer.getCurrentPosition();
        int duration = mPlayer.getDuration();
        if (duration > 0) {
            mProgress.setProgress((int) (1000L * position / duration));
        }
        mProgress.setSecondaryProgress(mPlayer.getBufferPercentage() * 10);
        mEndTime.setText(time(duration));
        mCurrentTime.setText(time(position));
    }

    private static String time(int ms) {
        int s = ms / 1000;
        return s >= 3600 ? String.format(Locale.US, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
                : String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }

    private void updatePausePlay() {
        if (mPauseButton != null && mPlayer != null) {
            mPauseButton.setImageResource(mPlayer.isPlaying() ? R.drawable.wrapper_play_bt_pause : R.drawable.wrapper_play_bt_play);
        }
    }

    private void doPauseResume() {
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
        } else {
            mPlayer.start();
        }
    }

    /** What the controls need of the player. */
    public interface MediaPlayerControl {
        void start();

        void pause();

        int getDuration();

        int getCurrentPosition();

        void seekTo(int pos);

        boolean isPlaying();

        int getBufferPercentage();

        boolean canPause();

        void isShowVideoController(boolean b);
    }
}
