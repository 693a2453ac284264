package com.vellelia.truelifelogin.authentication;

class TimeoutNotifier implements Runnable {
    final TimeoutWatcher waiter;

    TimeoutNotifier(TimeoutWatcher waiter) {
        this.waiter = waiter;
    }

    @Override
    public void run() {
        // An error is reported only if no page has finished since the last page started.
        if (waiter.webClient.pageLoading) {
            // An empty URL and code 0 mark this error as the local timeout, not a WebView error.
            waiter.webClient.callback.onReceivedError("", 0, "time out");
        }
    }
}
