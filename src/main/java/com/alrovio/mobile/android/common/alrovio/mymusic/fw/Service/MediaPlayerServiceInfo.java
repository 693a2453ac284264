/*
 * Holds the playback snapshot the service shares: the current clip, its index in the service's
 * playlist and a state string. The service mutates one instance and posts it on the EventBus.
 */
package com.alrovio.mobile.android.common.alrovio.mymusic.fw.Service;

import com.alrovio.mobile.android.common.alrovio.mymusic.fw.SugarRecordEntry.ClipMovies;

public class MediaPlayerServiceInfo {
    ClipMovies clipMovies;
    int currentIndex;
    String currentState = MediaPlayerService.STATE_LOADING;
    public ClipMovies getClipMovies() {
        return clipMovies;
    }

    public void setClipMovies(ClipMovies clipMovies) {
        this.clipMovies = clipMovies;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }
    public String getCurrentState(){
        return currentState;
    }
}
