/*
 * Callbacks a loader uses to report results, each tagged with the loader's key.
 */
package com.alrovio.mobile.android.common.alrovio.mymusic.fw.ModelsLoader;

public interface ModelStatusListener {

	abstract void onLoadDataSuccess(String key, Object data);

	abstract void onLoadDataFailed(String key, String message);

	abstract void onNetworkError();
}
