package com.alrovio.mobile.android.media;

interface AidlMusicService {
    String getCurrentState();
    String getTitle();
    String getDesc();
    int getCurrentPosition();
    int getMusicDuration();
}
