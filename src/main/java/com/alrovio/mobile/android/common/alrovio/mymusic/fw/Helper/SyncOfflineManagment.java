/*
 * Keeps the ordered list of songs synced for offline use, with one entry per content id, and
 * mirrors it to a file on external storage and to the server. IntitSyncoffline must run first: it
 * creates the list and loads the stored copy. When the device is online and has an SSO id, it then
 * replaces the list with the server's and writes that back. Adding, deduping and deleting each
 * rebuild syncContentID, a pipe-joined id string that updateProgress and removeMusic test before
 * scanning. Deletion goes through a confirmation dialog that removes the downloaded file, tells
 * the server, then rewrites the stored copy.
 */
package com.alrovio.mobile.android.common.alrovio.mymusic.fw.Helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.alrovio.framework.springboard.WebEngine.Util.LinkParaHelper;
import com.alrovio.framework.springboard.WebEngine.api.LOG;
import com.android.alrovio.advertising.util.TrueAppUtility;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Activities.MusicPlayerActivity;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.ApiDirectory.MusicApi;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.ParserDataModel.MusicItem;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.ParserDataModel.MyMusic;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.R;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Util.DownloadHelper.FilePathHelper;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Util.SuperToast;
import com.alrovio.mobile.android.util.file.UtilFileObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class SyncOfflineManagment {
    /**
     * Null until IntitSyncoffline runs; new additions sit at index 0.
     */
    public ArrayList<MusicItem> SyncOfflineTank;
    /**
     * Content ids of SyncOfflineTank joined by "|" in list order, e.g. ids A1 and B2 give "A1|B2";
     * it is stale until genSyncContentID runs after a change.
     */
    public String syncContentID = "";
    private SyncOfflineManagment instance = null;
    /**
     * Kept so the server callback can still show its failure toast after IntitSyncoffline has
     * returned.
     */
    private Activity activity;
    /**
     * File store for the persisted copy of SyncOfflineTank under the cache_name folder on external
     * storage.
     */
    private UtilFileObject dataObj;

    public static SyncOfflineManagment getInstance() {
        return SyncOfflineManagmentHolder.instance;
    }

    /**
     * Whatever list is passed, the result replaces SyncOfflineTank and syncContentID is rebuilt,
     * so passing the list read from disk loads it into the tank.
     */
    public void removeDuplicates(List<MusicItem> l) {
        // Items with the same content id compare equal, so only the first one of each id is kept,
        // in list order.
        Set<MusicItem> s = new TreeSet<MusicItem>(new Comparator<MusicItem>() {
            public int compare(MusicItem o1, MusicItem o2) {
                return o1.getContentID().compareTo(o2.getContentID());
            }
        });
        ArrayList<MusicItem> kept = new ArrayList<MusicItem>();
        for (MusicItem item : l) {
            if (s.add(item))
                kept.add(item);
        }
        // Clearing before addAll is needed when l is SyncOfflineTank itself; kept already holds
        // the copied items.
        SyncOfflineTank.clear();
        SyncOfflineTank.addAll(kept);
        genSyncContentID();
    }

    /**
     * Rebuilt from scratch so removed ids disappear; an empty tank gives an empty string.
     */
    public void genSyncContentID() {
        syncContentID = "";

        for (int i = 0; i < SyncOfflineTank.size(); i++) {
            if (i != 0) {
                syncContentID += "|";
            }

            syncContentID += SyncOfflineTank.get(i).getContentID();
        }
    }

    /**
     * The contains test is only a substring filter against syncContentID, so the loop still needs
     * the exact equals match; returns the updated position, or -1 for a null or unknown id.
     */
    public int updateProgress(String content_id, int progress) {
        if (null != content_id) {
            if (syncContentID.contains(content_id)) {
                for (int i = 0; i < SyncOfflineTank.size(); i++) {
                    if (SyncOfflineTank.get(i).getContentID().equals(content_id)) {
                        SyncOfflineTank.get(i).progress_download = progress;
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    public void IntitSyncoffline(Activity activity) {
        this.activity = activity;

        LinkParaHelper linkParaHelper = LinkParaHelper.getInstance();

        // The delete dialog and clarData rebuild this same path, so all three must agree for
        // reads, writes and deletion to reach one file.
        String fObject_config_path = Environment.getExternalStorageDirectory() + "/" + activity.getString(R.string.cache_name) + "/cache/setting";
        dataObj = new UtilFileObject(fObject_config_path + "/SyncOfflineData");

        if (null == SyncOfflineTank) {
            SyncOfflineTank = new ArrayList<MusicItem>();
        }

        // Cleared even when the list already exists, so a repeat call starts only from stored and
        // server data.
        SyncOfflineTank.clear();

        /***
         * read Local
         */
        if ((null != dataObj)) {
            if (null != dataObj.read()) {
                // The stored list goes through removeDuplicates, which copies it into the emptied
                // tank and rebuilds syncContentID.
                removeDuplicates((ArrayList<MusicItem>) dataObj.read());
            }
        }


        if (TrueAppUtility.isNetworkAvailable(activity.getApplicationContext())) {

            // Without an SSO id the server is not asked and the locally loaded list stays in
            // place.
            if (null == linkParaHelper.getSSOID() || (linkParaHelper.getSSOID().equals(""))) {
                return;
            }

            MusicApi mMusicApi = new MusicApi(activity);
            AQuery aQuery = new AQuery(activity.getApplicationContext());

            // The response body arrives as a File that Jackson parses into MyMusic.
            aQuery.ajax(mMusicApi.syncOfflineContent(), File.class, -1L, new AjaxCallback<File>() {

                @Override
                public void callback(String url, File data, AjaxStatus status) {
                    super.callback(url, data, status);

                    // A non-200 reply only shows a toast and leaves the locally loaded list
                    // untouched.
                    if (status.getCode() != 200 || status == null) {
                        try {
                            SuperToast.makeText(SyncOfflineManagment.this.activity, "Intit SyncOffline : Server Fail", R.drawable.background_red).show();
                            status.invalidate();
                        } catch (Exception e) {

                        }
                    } else {

                        if (data != null) {
                            ObjectMapper om = new ObjectMapper();
                            MyMusic myMusic;
                            try {
                                myMusic = om.readValue(data, MyMusic.class);

                                if (myMusic.getItem().size() == 0) {
                                    status.invalidate();
                                }

                                // The server list fully replaces the local one; removeDuplicates
                                // then keeps the first item of each content id in server order.
                                SyncOfflineTank.clear();
                                SyncOfflineTank.addAll(myMusic.getItem());
                                removeDuplicates(SyncOfflineTank);

                                genSyncContentID();
                                /**
                                 * Update Local
                                 */
                                try {
                                    // A failed write is logged and ignored, leaving the in-memory
                                    // list ahead of the file.
                                    dataObj.write(SyncOfflineTank);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } catch (IOException e) {
                                LOG.e("", "------- IOException : ", e);
                                // A body that fails to parse empties the tank instead of keeping
                                // the local copy.
                                SyncOfflineTank.clear();
                                status.invalidate();
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
            // The callback rebuilds this string again when the server reply arrives, so this call
            // reflects the list loaded from the file.
            genSyncContentID();

        }
    }

    public boolean addSyncOfflineMusic(Activity activity, MusicItem musicItem) {
        // When QueueManagement reports isThCountry false, the method shows a toast, adds nothing
        // and returns false.
        if (!QueueManagement.getInstance().isThCountry()) {
            SuperToast.makeText(activity, "Sorry, this service is not yet available in your country", R.drawable.background_red).show();

            return false;
        }

        musicItem.progress_download = 1;
        // Put at index 0 so that removeDuplicates, which keeps the first item of each content id,
        // drops any older entry and keeps this one with progress_download 1.
        SyncOfflineTank.add(0, musicItem);
        removeDuplicates(SyncOfflineTank);

        MusicApi musicApi = new MusicApi(activity);
        // The server is told after the local list changes; this method does not rewrite the stored
        // file.
        musicApi.syncOfflineAddContent(activity, musicItem.getContentID(), musicItem.getName());
        return true;
    }

    /**
     * Exact linear match; returns -1 for a null or unknown id.
     */
    public int indexOfContentId(String content_id) {
        if (null != content_id) {
            for (int i = 0; i < SyncOfflineTank.size(); i++) {
                if (SyncOfflineTank.get(i).getContentID().equals(content_id)) {
                    return i;
                }
            }
            return -1;
        } else {
            return -1;
        }
    }

    public void removeMusic(Activity activity, String content_id) {
        // Only opens the confirmation dialog for the first matching position; nothing is removed
        // until the user confirms.
        if (!(null == content_id) && syncContentID.contains(content_id)) {

            for (int i = 0; i < SyncOfflineTank.size(); i++) {
                if (SyncOfflineTank.get(i).getContentID().equals(content_id)) {
                    showDeleteSyncOfflineDialog(activity, i);
                    return;
                }
            }
        }
    }

    /**
     * Covers at most the first 20 items; e.g. transaction ids t1 and t2 give
     * "&pcontent_id=t1|t2&sequence=1|2", the sequence being 1-based positions.
     */
    public String SyncOfflineSequence() {
        String seqTransaction = "";
        String seqIndex = "";
        String tmp = "";
        for (int i = 0; i < SyncOfflineTank.size(); i++) {
            if (i == 20)
                break;
            if (i != 0) {
                seqTransaction += "|";
                seqIndex += "|";
            }

            seqTransaction += SyncOfflineTank.get(i).getTransaction_id();
            seqIndex += String.valueOf(i + 1);

            tmp += "\n" + String.valueOf(i + 1) + " : " + SyncOfflineTank.get(i).getTransaction_id()
                    + " : " + SyncOfflineTank.get(i).getName();
        }

        return "&pcontent_id=" + seqTransaction + "&sequence=" + seqIndex;
    }

    /**
     * pos is fixed when the dialog opens, so the list must not shift before the user taps Unsync.
     */
    private void showDeleteSyncOfflineDialog(final Activity activity, final int pos) {
        final MusicApi musicApi = new MusicApi(activity);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Confirm Delete...");
        builder.setMessage("Are you sure you want unsync offline ? ");
        // The negative button carries the delete action, while the positive button only closes the
        // dialog.
        builder.setNegativeButton("Unsync", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                try {

                    if (SyncOfflineTank.size() > 0) {
                        if ((activity instanceof MusicPlayerActivity)) {
                            ((MusicPlayerActivity) activity).setVisibleSyncButton();
                        }

                        LinkParaHelper linkParaHelper = LinkParaHelper.getInstance();
                        FilePathHelper filePathHelper = new FilePathHelper(activity.getApplicationContext(), linkParaHelper.getSSOID());
                        try {
                            // The path is looked up before the item is removed; a missing file or
                            // a failed deletion is ignored.
                            File file = new File(filePathHelper.getFilePathDownload(SyncOfflineTank.get(pos).getContentID(), SyncOfflineTank.get(pos).getName(), true));
                            file.delete();
                        } catch (Exception e) {
                        }
                        SuperToast.makeText(activity, activity.getString(R.string.unsync), R.drawable.background_green).show();

                        // The server call and the removal both read index pos, so the call has to
                        // come first.
                        musicApi.syncOfflineDeleteContent(SyncOfflineTank.get(pos).getContentID());
                        SyncOfflineTank.remove(pos);

                        // Rebuilt so that later contains checks no longer find the removed id.
                        genSyncContentID();

                        try {
                            String fObject_config_path = Environment.getExternalStorageDirectory() + "/" + activity.getString(R.string.cache_name) + "/cache/setting";
                            dataObj = new UtilFileObject(fObject_config_path + "/SyncOfflineData");

                            // The stored file is rewritten with the shorter list so
                            // IntitSyncoffline does not restore the song.
                            dataObj.write(SyncOfflineTank);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } catch (Exception e) {
                    LOG.e("", "", e);
                }
            }
        });

        builder.setPositiveButton("Cancel", null);
        AlertDialog dialog = builder.create();

        dialog.show();
    }

    /**
     * Empties the in-memory list and id string and deletes the stored file, without contacting the
     * server.
     */
    public void clarData(Activity activity) {
        this.activity = activity;

        try {
            SyncOfflineTank.clear();
            syncContentID = "";
        } catch (Exception e) {

        }
        String fObject_config_path = Environment.getExternalStorageDirectory() + "/" + activity.getString(R.string.cache_name) + "/cache/setting";
        dataObj = new UtilFileObject(fObject_config_path + "/SyncOfflineData");
        if (dataObj != null) {
            dataObj.delete();
        }
    }

    private static class SyncOfflineManagmentHolder {
        private static SyncOfflineManagment instance = new SyncOfflineManagment();
    }
}
