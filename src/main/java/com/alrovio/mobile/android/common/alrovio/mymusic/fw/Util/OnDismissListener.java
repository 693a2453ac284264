/*
 * A single-method callback interface that takes no arguments and returns nothing.
 */
package com.alrovio.mobile.android.common.alrovio.mymusic.fw.Util;

public interface OnDismissListener {
    public void onDismiss();
}
