/*
 * On each broadcast, gives BetterHttp the receiver's context and then asks it to refresh proxy
 * settings.
 */
package com.alrovio.mobile.android.util.http;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ConnectionChangedBroadcastReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    BetterHttp.setContext(context);
    // Refresh proxy settings after a connectivity change.
    BetterHttp.updateProxySettings();
  }
}
