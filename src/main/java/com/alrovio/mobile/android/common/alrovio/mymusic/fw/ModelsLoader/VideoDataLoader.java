/*
 * Looks up the video data for one id, set with setId before start, and passes the post's video
 * value to the listener, or an empty list when the status is not ok.
 */
package com.alrovio.mobile.android.common.alrovio.mymusic.fw.ModelsLoader;

import com.google.gson.Gson;
import com.alrovio.framework.springboard.WebEngine.api.LOG;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Entry.YoutubeContent;

import java.util.ArrayList;

public class VideoDataLoader extends ModelMaster {

    /**
     * Left empty, the request URL ends with an empty id parameter.
     */
    private String id = "";

    @Override
    protected String getURL() {
        return ApiModel.getYoutube_data(id);
    }


    public void setId(String id) {
        this.id = id;
    }

    @Override
    protected void onLoadDataSuccess(Object string) {

        try {

            String response = string.toString();
            LOG.d(key, "str : " + response);
            Gson gson = new Gson();

            YoutubeContent youtubeContent = gson.fromJson(response,
                    YoutubeContent.class);
            try {
                if (youtubeContent.getStatus().equals("ok")) {
                    super.onLoadDataSuccess(youtubeContent.getPost().getVideo());
                }
                else {
                    super.onLoadDataSuccess(new ArrayList<>());
                }
            } catch (Exception e) {
                super.onLoadDataFailed("Connection failed.");
            }
        } catch (Exception e) {
            LOG.e("", "", e);
            super.onLoadDataFailed("Connection failed.");
        }
    }



}
