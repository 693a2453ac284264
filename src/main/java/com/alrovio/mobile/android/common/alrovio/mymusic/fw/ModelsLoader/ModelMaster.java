/*
 * Base for the loaders: start asks the subclass for its URL, queues a Volley GET with a User-Agent
 * header on the app's shared queue, and routes the reply into onLoadDataSuccess or
 * onLoadDataFailed. Subclasses override onLoadDataSuccess to parse the raw string, then call the
 * super version with the parsed data, which forwards it with the key to the registered listener.
 * Any setters a subclass uses must run before start, since the URL is read once there.
 */
package com.alrovio.mobile.android.common.alrovio.mymusic.fw.ModelsLoader;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.alrovio.framework.springboard.WebEngine.api.LOG;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.AppController;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public abstract class ModelMaster {

    /**
     * Defaults to the simple class name, and it tags every log line and every listener callback.
     */
    public String key;
    protected ModelStatusListener modelStatusListener;

    protected abstract String getURL();

    public ModelMaster() {
        key = getClass().getSimpleName();
    }
    public ModelMaster(String key) {
        this.key =  key;
    }

    public void start() {
        final String url = getURL();
        LOG.d(key, "URL : " + url);


        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                LOG.d(key, "response Decrypted : " + response);

                LOG.d(key, "response json= " + response);
                // An empty or null body is treated as a failure instead of being parsed.
                if (!TextUtils.isEmpty(response)) {
                    onLoadDataSuccess(response);
                } else {
                    onLoadDataFailed("Load failed.");
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                LOG.e(key, "onErrorResponse : " + error.getMessage(), error);
                onLoadDataFailed("Connection error.");
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = super.getHeaders();

                // Volley's default header map is the immutable empty map, so a new HashMap is
                // needed before adding the User-Agent.
                if (headers == null
                        || headers.equals(Collections.emptyMap())) {
                    headers = new HashMap<String, String>();
                }
                headers.put("User-Agent", AppController.getInstance().getUserAgent());
                return headers;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);

    }

    public void setModelStatusListener(ModelStatusListener modelStatusListener) {
        this.modelStatusListener = modelStatusListener;
    }


    protected void onLoadDataSuccess(Object data) {
        LOG.d(key, "onLoadDataSuccess : " + key);
        // With no listener set, results are only logged and then dropped.
        if (modelStatusListener != null) {
            modelStatusListener.onLoadDataSuccess(key, data);
        }
    }

    protected void onLoadDataFailed(String message) {
        LOG.d(key, "onLoadDataFailed : " + key + " : " + message);
        if (modelStatusListener != null) {
            modelStatusListener.onLoadDataFailed(key, message);
        }
    }

    protected void onNetworkError() {
        if (modelStatusListener != null) {
            modelStatusListener.onNetworkError();
        }
    }
}
