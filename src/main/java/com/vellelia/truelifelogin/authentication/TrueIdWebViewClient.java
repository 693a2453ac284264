package com.vellelia.truelifelogin.authentication;

import android.app.Activity;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URLDecoder;

public class TrueIdWebViewClient  extends WebViewClient {
    /**
     * 30 000 ms; TimeoutWatcher uses it as its wait time.
     */
    int timeoutMillis = 30 * 1000;
    /**
     * Variable for checking Page load<br>
     * True == page is loading<br>
     * False == page already loaded
     */
    boolean pageLoading = true;

    /**
     * Callback current activity for dispatch message.
     */
    Callback callback;

    /**
     * Activity to use.
     */
    Activity activity;

    public TrueIdWebViewClient(Callback callback, Activity activity) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * Dispatch protocol
     *
     * @param data The protocol (content will be preprocess for some case).
     */
    private void dispatchProtocol(String data) {
        this.callback.onTrueIDProtocol(data);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Read by TimeoutNotifier; onPageStarted sets it true again for the next load.
        this.pageLoading = false;
        this.callback.onPageFinished(url);
        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        this.pageLoading = true;
        this.callback.onPageStarted(url);
        // A new watcher thread starts on every page start, including redirects, and none is
        // stopped when the page finishes; each one only checks the flag when its wait ends.
        new Thread(new TimeoutWatcher(this)).start();
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        this.callback.onReceivedError(failingUrl, errorCode, description);
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean isProcess = false;
        if (url.startsWith("trueid://?")) {
            url = url.replace("trueid://?", "trueid://");
        }
        if (url.startsWith("trueid://")) {
            String prot = "";
            try {
                // A malformed percent escape makes decode throw; prot then stays empty and an
                // empty string is dispatched.
                prot = URLDecoder.decode(url, "UTF-8");
                prot = prot.substring("trueid://".length(), prot.length());

            } catch (Exception e) {
                e.printStackTrace();
            }
            if (prot.contains("login_success")) {
                dispatchProtocol(prot.replace("login_success?", ""));
            } else {
                dispatchProtocol(prot);
            }
            // Returning true keeps the WebView from trying to load the trueid URL itself.
            isProcess = true;
        } else {
            isProcess = super.shouldOverrideUrlLoading(view, url);
        }
        return isProcess;
    }

    public interface Callback {
        void onTrueIDProtocol(String data);

        void onPageFinished(String url);

        void onPageStarted(String url);

        void onReceivedError(String failingUrl, int errorCode, String description);
    }
}
