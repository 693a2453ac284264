package com.alrovio.mobile.android.common.alrovio.mymusic.fw.Helper;

import android.app.Activity;
import android.os.Environment;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.alrovio.framework.springboard.WebEngine.Util.LinkParaHelper;
import com.alrovio.framework.springboard.WebEngine.api.LOG;
import com.android.alrovio.advertising.util.TrueAppUtility;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.ApiDirectory.MusicApi;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.ParserDataModel.MusicItem;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.ParserDataModel.MyMusic;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.R;
import com.alrovio.mobile.android.util.file.UtilFileObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Holds the signed-in user's purchased songs in memory, mirrored to a local file and read from
 * the server, plus a "|"-joined id string used as a quick membership check (as SyncOfflineManagment).
 */
public class PurchaseHistoryManagment {
    public ArrayList<MusicItem> PurchaseHistoryTank = new ArrayList<MusicItem>();
    public String PurchaseHistoryContentID = "";
    private UtilFileObject dataObj;

    public static PurchaseHistoryManagment getInstance() {
        return PurchaseHistoryManagmentHolder.instance;
    }

    /** Rebuilds the id string from the list, e.g. ids "12","34" give "12|34". */
    public void genPurchaseHistoryContentID() {
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < PurchaseHistoryTank.size(); i++) {
            if (i != 0) {
                ids.append("|");
            }
            ids.append(PurchaseHistoryTank.get(i).getContentID());
        }
        PurchaseHistoryContentID = ids.toString();
    }

    public int updateProgress(String content_id, int progress) {
        int index = indexOfContentId(content_id);
        if (index != -1) {
            PurchaseHistoryTank.get(index).progress_download = progress;
        }
        return index;
    }

    public int indexOfContentId(String content_id) {
        if (null != content_id) {
            for (int i = 0; i < PurchaseHistoryTank.size(); i++) {
                if (content_id.equals(PurchaseHistoryTank.get(i).getContentID())) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Loads the cached list from external storage, then, when online with a signed-in user,
     * replaces it with the server's purchase history.
     */
    public void IntitPurchaseHistory(Activity activity) {
        dataObj = new UtilFileObject(settingPath(activity) + "/PurchaseHistoryData");

        PurchaseHistoryTank.clear();
        Object local = dataObj.read();
        if (local != null) {
            PurchaseHistoryTank.addAll((ArrayList<MusicItem>) local);
        }
        genPurchaseHistoryContentID();

        LinkParaHelper linkParaHelper = LinkParaHelper.getInstance();
        if (!TrueAppUtility.isNetworkAvailable(activity.getApplicationContext())
                || null == linkParaHelper.getSSOID() || linkParaHelper.getSSOID().equals("")) {
            return;
        }

        MusicApi mMusicApi = new MusicApi(activity);
        AQuery aQuery = new AQuery(activity.getApplicationContext());
        aQuery.ajax(mMusicApi.getApiPurchaseHistory(activity), File.class, -1L, new AjaxCallback<File>() {

            @Override
            public void callback(String url, File data, AjaxStatus status) {
                super.callback(url, data, status);
                if (status.getCode() != 200 || data == null) {
                    LOG.e("PurchaseHistory", "server fail : " + status.getCode());
                    return;
                }
                try {
                    MyMusic myMusic = new ObjectMapper().readValue(data, MyMusic.class);
                    PurchaseHistoryTank.clear();
                    if (myMusic.getItem() != null) {
                        PurchaseHistoryTank.addAll(myMusic.getItem());
                    }
                    genPurchaseHistoryContentID();
                    dataObj.write(PurchaseHistoryTank);
                } catch (IOException e) {
                    LOG.e("PurchaseHistory", "------- IOException : ", e);
                }
                status.invalidate();
            }
        });
    }

    public void clarData(Activity activity) {
        PurchaseHistoryTank.clear();
        PurchaseHistoryContentID = "";
        new UtilFileObject(settingPath(activity) + "/PurchaseHistoryData").delete();
    }

    private static String settingPath(Activity activity) {
        return Environment.getExternalStorageDirectory() + "/" + activity.getString(R.string.cache_name) + "/cache/setting";
    }

    private static class PurchaseHistoryManagmentHolder {
        private static final PurchaseHistoryManagment instance = new PurchaseHistoryManagment();
    }
}
