/*
 * Runs on a thread started by TrueIdWebViewClient.onPageStarted: it waits timeoutMillis on its own
 * monitor, then posts a TimeoutNotifier to the activity's UI thread; if interrupted it prints the
 * trace and posts nothing.
 */
package com.vellelia.truelifelogin.authentication;

class TimeoutWatcher implements Runnable {
    final TrueIdWebViewClient webClient;

    TimeoutWatcher(TrueIdWebViewClient webClient) {
        this.webClient = webClient;
    }


    @Override
    public void run() {
        synchronized (this) {
            try {
                wait(webClient.timeoutMillis);
                webClient.activity.runOnUiThread(new TimeoutNotifier(this));
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
