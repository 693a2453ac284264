package com.alrovio.mobile.android.common.alrovio.mymusic.fw;

interface AidlDownloadService {
    Map getDownloadItems();
}
