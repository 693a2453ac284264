/*
 * Keeps one shared play queue in memory, saves it to a file on external storage, syncs it with the
 * server's queue API and starts playback through Android services. QueueTank holds the queue in
 * order. ShuffleTank holds a shuffled copy that is used while isShuffle is set, and CurrentQueueId
 * links both lists to the playing item by content id. The add methods (play now, next, last, all)
 * change the lists, call writeQueueToFile, notify the server and hand an item to musicPlayNow,
 * which plays a local, decrypted or streamed source. IntitQueue loads the file first, then
 * replaces the queue with the server's copy once that copy arrives.
 */
package com.alrovio.mobile.android.common.alrovio.mymusic.fw.Helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.alrovio.framework.springboard.WebEngine.Util.LinkParaHelper;
import com.alrovio.framework.springboard.WebEngine.api.LOG;
import com.android.alrovio.advertising.util.TrueAppUtility;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Activities.QueueContentActivity;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.ApiDirectory.MusicApi;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.AppController;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.ParserDataModel.ChkFavorite;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.ParserDataModel.MusicItem;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.ParserDataModel.MyMusic;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.R;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Service.HMusicPlayerService;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Service.QueuePlayService;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Util.DownloadHelper.FilePathHelper;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Util.FileUtilities;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Util.SuperToast;
import com.alrovio.mobile.android.media.MusicHelper.ServicesKey;
import com.alrovio.mobile.android.util.file.UtilFileObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import ly.count.android.sdk.Countly;

import org.json.JSONException;
import org.json.JSONObject;

public class QueueManagement {

    /**
     * Last activity passed to getInstance(Activity), musicPlayNow(Activity) or clarData;
     * musicPlayNow(Context) uses it to send the video stop intent only when it is non-null.
     */
    private static Activity activity;
    private static String TAG = "QueueManagement.musiclog";
    private static QueueManagement instance = null;
    /**
     * Queue in play order, addressed by content id; callers hold it to at most 30 items through
     * the size checks in the add methods.
     */
    public ArrayList<MusicItem> QueueTank = new ArrayList<MusicItem>();
    /**
     * Shuffled copy of QueueTank, rebuilt from scratch by each ShuffleQueueToggle; it only changes
     * alongside QueueTank in musicPlayNext and musicPlayLast.
     */
    public ArrayList<MusicItem> ShuffleTank = new ArrayList<MusicItem>();
    /**
     * Content id of the playing item, or empty when nothing has been chosen; every index lookup of
     * the current item searches for this id.
     */
    public String CurrentQueueId = "";
    public RepeatMode CurrentRepeatMode = RepeatMode.NONE;
    public boolean isShuffle = false;
    /**
     * File handle that IntitQueue and mergeQueue set; the server callback in IntitQueue writes
     * through it.
     */
    private UtilFileObject queueData;
    private OnQueueDataChanged mOnQueueDataChanged;
    /**
     * Starts false and is set only by the checkCountry callback; musicPlayNow streams from the
     * network only while it is true.
     */
    private boolean isTHCountry = false;

    /**
     * Stores the activity in the static field on every call, so the newest caller replaces the one
     * stored before.
     */
    public static QueueManagement getInstance(Activity act) {
        activity = act;
        return QueueManagementHolder.instance;
    }

    public static QueueManagement getInstance() {
        return QueueManagementHolder.instance;
    }

    /**
     * Changes only the first item whose content id matches; an unknown id leaves the queue as it
     * is.
     */
    public void setFavorite(String contentID, boolean favorite) {
        try {
            int index = indexOfContentId(contentID);
            if (index != -1) {
                QueueTank.get(index).setFavorite(favorite);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public boolean isExists() {
        return QueueTank.size() > 0;
    }

    /**
     * Linear search that returns the first matching position in QueueTank; a null id or no match
     * gives -1.
     */
    public int indexOfContentId(String content_id) {
        if (content_id != null) {
            for (int i = 0; i < QueueTank.size(); i++) {
                if (QueueTank.get(i).getContentID().equals(content_id)) {
                    return i;
                }
            }
            return -1;
        }else
            return -1;
    }

    /**
     * Gives a position in ShuffleTank while shuffle is on and in QueueTank otherwise, so callers
     * must read it against the list that is active.
     */
    public int indexOfCurrentQueue() {
        if (isShuffle) {
            return indexOfCurrentShuffleQueue();
        } else {
            return indexOfContentId(CurrentQueueId);
        }
    }

    public int indexOfCurrentShuffleQueue() {

        if (CurrentQueueId != null && ShuffleTank != null) {
            for (int i = 0; i < ShuffleTank.size(); i++) {
                if (ShuffleTank.get(i).getContentID().equals(CurrentQueueId)) {
                    return i;
                }
            }
            return -1;
        }else
            return -1;
    }

    /**
     * Never returns null. An empty queue outside shuffle gives a new blank MusicItem, and a
     * current id that cannot be found falls back to position 0.
     */
    public MusicItem CurrentQueueMusic() {
        MusicItem item;
        int index;
        if (isShuffle) {
            if (ShuffleTank == null || ShuffleTank.size() == 0) {
                // ShuffleQueueToggle flips isShuffle to false while it rebuilds ShuffleTank from
                // QueueTank, so the next line sets it back on.
                ShuffleQueueToggle();
            }
            isShuffle = true;
            index = indexOfCurrentShuffleQueue();
            if (index == -1 || index >= QueueTank.size()) {
                index = 0;
            }
            item = ShuffleTank.get(index);
        } else {
            if (QueueTank == null || QueueTank.size() == 0) {
                item = new MusicItem();
            } else {
                index = 0;
                if (CurrentQueueId != null) {
                    index = indexOfContentId(CurrentQueueId);
                }
                if (index == -1 || index >= QueueTank.size()) {
                    index = 0;
                }
                item = QueueTank.get(index);
            }
        }
        return item;
    }

    /**
     * Returns null at the end of the queue unless repeat is ALL, which wraps to the start.
     * Example: five items with the current item at 4 gives index 5; ALL resets it to 0 and NONE or
     * ONE returns null.
     */
    public MusicItem NextQueueMusic() {
        MusicItem item = null;
        // Builds an object that is thrown away; item stays null unless a branch below assigns it.
        new MusicItem();
        int index;
        if (isShuffle) {
            if (ShuffleTank == null) {
                ShuffleQueueToggle();
            }
            // An id that cannot be found gives -1 + 1 = 0, so playback resumes at the first
            // shuffled item.
            index = indexOfCurrentShuffleQueue() + 1;
            if (CurrentRepeatMode == RepeatMode.ALL || index < ShuffleTank.size()) {
                if (index == -1 || index >= ShuffleTank.size()) {
                    index = 0;
                }
                item = ShuffleTank.get(index);
            }
        } else {
            if (QueueTank == null || QueueTank.size() == 0) {
                item = new MusicItem();
            } else {
                index = 0;
                if (CurrentQueueId != null) {
                    index = indexOfContentId(CurrentQueueId) + 1;
                }
                if (CurrentRepeatMode == RepeatMode.ALL || index < QueueTank.size()) {
                    if (index == -1 || index >= QueueTank.size()) {
                        index = 0;
                    }
                    // Outside shuffle the current id moves forward here. The shuffle branch
                    // returns the item only, and CurrentQueueId changes later when musicPlayNow
                    // plays it.
                    CurrentQueueId = QueueTank.get(index).getContentID();
                    item = QueueTank.get(index);
                }
            }
        }
        return item;
    }

    /**
     * Mirrors NextQueueMusic going backwards: stepping back past the start wraps to the last item
     * only when repeat is ALL, and otherwise gives null. Example: current at 0 of 5 gives -1,
     * which ALL turns into 4.
     */
    public MusicItem PrevQueueMusic() {
        MusicItem item;
        int index;
        if (isShuffle) {
            if (ShuffleTank == null) {
                ShuffleQueueToggle();
            }

            index = indexOfCurrentShuffleQueue() - 1;
            if (CurrentRepeatMode == RepeatMode.ALL || index >= 0) {

                if (index >= ShuffleTank.size()) {
                    index = 0;
                } else if (index < 0) {
                    index = ShuffleTank.size() - 1;
                }
                // An empty ShuffleTank still fails here with ALL set, because index becomes -1;
                // that case is logged and returns null.
                try {
                    item = ShuffleTank.get(index);
                } catch (Exception e) {
                    LOG.e(TAG, "", e);
                    item = null;
                }

            } else {
                item = null;
            }
        } else {
            if (QueueTank == null || QueueTank.size() == 0) {
                item = new MusicItem();
            } else {
                index = 0;
                // When the current id cannot be found this gives -2, which becomes the last item
                // under ALL and null otherwise.
                if (CurrentQueueId != null) {
                    index = indexOfContentId(CurrentQueueId) - 1;
                }
                if (CurrentRepeatMode == RepeatMode.ALL || index >= 0) {

                    if (index >= QueueTank.size()) {
                        index = 0;
                    } else if (index < 0) {
                        index = QueueTank.size() - 1;
                    }
                    try {
                        item = QueueTank.get(index);
                    } catch (Exception e) {
                        LOG.e(TAG, "", e);
                        item = null;
                    }
                } else {
                    item = null;
                }
            }

        }
        return item;
    }

    /**
     * Sends each item's 1-based queue position to the server in batches of 20. Example: 45 items
     * give amt = 44 / 20 + 1 = 3 calls, covering positions 1-20, 21-40 and 41-45.
     */
    public void UpdateQueueSequence(Context context) {
        LOG.d(TAG, "Q Mange content_sequence");
        int max = 20;
        int qSize = QueueTank.size();
        // Integer division truncates toward zero, so an empty queue still gives amt = 1 and one
        // call with empty lists.
        int amt = (qSize - 1) / max + 1;
        MusicApi musicApi = new MusicApi(context);

        for (int i = 0; i < amt; i++) {
            String seqTransaction = "";
            String seqIndex = "";

            for (int j = i * max; j < (i * max) + max && j < qSize; j++) {
                // Items with no transaction id are skipped, but the others keep their own
                // positions; if item 2 lacks one, the batch sends positions 1|3.
                if (QueueTank.get(j).getTransaction_id() != null) {
                    if (!seqTransaction.equals("")) {
                        seqTransaction += "|";
                        seqIndex += "|";
                    }
                    seqTransaction += QueueTank.get(j).getTransaction_id();
                    seqIndex += String.valueOf(j + 1);
                }
            }
            musicApi.queueUpdateSeq("&transaction_id=" + seqTransaction + "&sequence="
                    + seqIndex);

        }
    }

    /**
     * Front door for play requests from the UI: records a streaming event, checks the 30-item
     * limit, shows a toast that depends on the calling screen, then hands over to the Context
     * overload.
     */
    public void musicPlayNow(Activity activity, MusicItem musicItem) {
        this.activity = activity;
        LOG.d(TAG, "--- > musicPlayNow (activity) : " + musicItem.getName());

        HashMap<String, String> segmentation = new HashMap<String, String>();

        segmentation.put("page_count", musicItem.getName());
        try {
            // Countly failures are caught and printed so analytics can never stop playback.
            Countly.sharedInstance().recordEvent("streaming", segmentation, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        int contentQueueIndex = QueueManagement.getInstance().indexOfContentId(
                musicItem.getContentID());

        // The limit only blocks items that are new to the queue; an item already queued can be
        // replayed when the queue is full.
        if (QueueTank.size() == 30 && contentQueueIndex == -1) {
            SuperToast.makeText(activity, activity.getString(R.string.mas_queue_full),
                    R.drawable.background_red).show();
        } else {
            if (activity instanceof QueueContentActivity) {
                SuperToast.makeText(activity, activity.getString(R.string.mas_playing),
                        R.drawable.background_green).show();
            } else {
                SuperToast.makeText(activity, activity.getString(R.string.mas_add_queue_success),
                        R.drawable.background_green).show();
            }
            musicPlayNow(activity.getApplicationContext(), musicItem);
        }
    }

    /**
     * Starts an AQuery request whose callback sets isTHCountry later; until the callback runs, the
     * flag keeps its old value, which starts as false.
     */
    public void checkCountry(Context context) {
        AQuery aQuery = new AQuery(context);
        aQuery.ajax("http://widget4.queue-music"
                + ".example/ipService/rest/?method=getCountry&format=json", JSONObject.class,
                new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject object, AjaxStatus status) {
                        super.callback(url, object, status);
                        // Reset first, so a null response or a JSON error leaves the flag false.
                        isTHCountry = false;
                        if (object != null) {
                            try {
                                // Read before the code is checked, so a response without
                                // country_code throws JSONException, which is swallowed and leaves
                                // the flag false.
                                String country_code = object.getString("country_code");
                                if (object.getInt("code") == 200) {
                                    if (country_code.equalsIgnoreCase("th")) {
                                        isTHCountry = true;
                                    }
                                }
                            } catch (JSONException e) {
                            }
                        }
                    }

                });
    }

    /**
     * Plays the item and makes it current. In order it logs analytics, starts QueuePlayService,
     * inserts the item after the current one if it is new, saves the queue and sets
     * CurrentQueueId. It then chooses a source: a plain downloaded file, then a decrypted copy of
     * an encrypted download, then a network stream. Any exception is logged by the outer catch,
     * and a null item does nothing.
     */
    public void musicPlayNow(Context context, MusicItem musicItem) {
        if (musicItem != null) {
            try {
                LOG.d(TAG, "--- > musicPlayNow (context) : " + musicItem.getName());

                String pageTrackTitle = String.format(
                        context.getString(R.string.analy_lv_d),
                        musicItem.getName(),
                        musicItem.getContentID());
                StatisticHelper.getInstance().pageTracker(context, pageTrackTitle, musicItem.getName());

                Intent intentQueuePlayService = new Intent(context, QueuePlayService.class);
                intentQueuePlayService.setPackage(context.getPackageName());
                context.startService(intentQueuePlayService);

                MusicApi musicApi = new MusicApi(context);
                int currentPlayingIndex = QueueManagement.getInstance()
                        .indexOfCurrentQueue();
                int contentQueueIndex = QueueManagement.getInstance().indexOfContentId(
                        musicItem.getContentID());

                LOG.d(TAG, "\n\n\tmusicPlayNow :  \n\t currentPlayingIndex : "
                        + currentPlayingIndex + "\n\t contentQueueIndex : " + contentQueueIndex);

                if (contentQueueIndex == -1) {
                    // With no current item, currentPlayingIndex is -1, so the new item goes in at
                    // position 0.
                    QueueTank.add(currentPlayingIndex + 1, musicItem);

                    if (musicItem.getContentID() != null)
                        musicApi.queueAddContent(context, musicItem.getContentID());
                }
                // Saving also removes duplicate content ids from QueueTank through
                // removeDuplicates.
                writeQueueToFile(context);

                QueueManagement.getInstance().CurrentQueueId = musicItem.getContentID();
                String ssoid = null;
                LinkParaHelper linkParaHelper = LinkParaHelper.getInstance();

                try {
                    if (activity != null) {
                        // Sent to the app's own package to stop video playback before audio
                        // starts.
                        Intent intentVDO = new Intent("hmusic.movie.STOP");
                        intentVDO.setPackage(activity.getPackageName());
                        activity.startService(intentVDO);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                LOG.d(TAG, "-\n\n\ttitle :  " + musicItem.getName() + "\n\t thumb : "
                        + musicItem.getThumbnailReal());
                Intent intent = new Intent();
                intent.setClass(context, HMusicPlayerService.class);
                intent.setPackage(context.getPackageName());
                intent.setAction(ServicesKey.ACTION_PLAY());
                FilePathHelper filePathHelper = new FilePathHelper(context,
                        linkParaHelper.getSSOID());
                intent.putExtra("title", musicItem.getName());
                intent.putExtra("desc", musicItem.getArtistName());
                intent.putExtra("thumb", musicItem.getThumbnailReal());
                // The last argument chooses the path: false gives the plain download path and true
                // gives the encrypted one.
                String path = filePathHelper.getFilePathDownload(
                        String.valueOf(musicItem.getContentID()), musicItem.getName(), false);
                File file = new File(path);

                if (file.exists()) {
                    LOG.d("PlayNow", "file.exists : " + path);
                    intent.putExtra("url", path);
                    try {
                        intent.setPackage(context.getPackageName());
                        context.startService(intent);
                    } catch (Exception e) {
                    }
                } else {
                    String encryptedPath = filePathHelper.getFilePathDownload(musicItem.getContentID(),
                            musicItem.getName(), true);
                    File encrypted = new File(encryptedPath);

                    if (encrypted.exists()) {
                        LOG.d("PlayNow", "file.decrypt");
                        FileUtilities fileUtilities = new FileUtilities(context);
                        ssoid = linkParaHelper.getSSOID();

                        // The decrypt call's return value is only logged; the player gets the path
                        // that FileUtilities reports afterwards.
                        String decrypt = fileUtilities.decrypt(encryptedPath, ssoid,
                                musicItem.getContentID());
                        LOG.d("PlayNow", "decrypt : " + decrypt);
                        intent.putExtra("url", fileUtilities.getDecryptPath());
                        try {
                            intent.setPackage(context.getPackageName());
                            context.startService(intent);
                        } catch (Exception e) {
                        }
                    } else {
                        if (TrueAppUtility.isNetworkAvailable(context)) {

                            // Streaming also needs the country flag from checkCountry; otherwise
                            // the user sees a toast and nothing plays.
                            if (isTHCountry) {
                                LOG.d("PlayNow", "Streaming");
                                intent.putExtra("sso_id", linkParaHelper.getSSOID());
                                intent.putExtra("content_id", musicItem.getStreamingConentId());
                                intent.putExtra("product_id", musicItem.getContentID());
                                // The player service reads these extras to fetch the stream, with
                                // the fixed values sent as given.
                                intent.putExtra("project_id", "6");
                                intent.putExtra("scope", "platform");
                                intent.putExtra("content_type", musicItem.getContentType());
                                intent.putExtra("lifestyle", "music");
                                intent.putExtra("device", "android");
                                intent.putExtra("ref", "myMusic");
                                try {
                                    intent.setPackage(context.getPackageName());
                                    context.startService(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                SuperToast.makeText(context, "Sorry, this service is not yet " + "available in your country", R.drawable.background_red).show();
                            }
                        } else {
                            // Offline, go on to the next song only while one in the queue is
                            // downloaded, so repeat-all cannot loop over the queue for ever.
                            for (MusicItem queued : isShuffle ? ShuffleTank : QueueTank) {
                                // isCanOfflinePlay checks both the plain and the encrypted
                                // download path. The loop stops at the first playable item, so
                                // each level makes at most one recursive call, and a null from
                                // NextQueueMusic ends the chain inside musicPlayNow.
                                if (isCanOfflinePlay(context, queued.getContentID(), queued.getName())) {
                                    musicPlayNow(context, NextQueueMusic());
                                    break;
                                }
                            }
                            // Returns early, so an offline skip does not record the item as
                            // recently played.
                            return;
                        }
                    }
                }
                try {
                    // Reached after a local, decrypted or streamed start, and also after the
                    // country toast; its failure is logged on its own so the outer catch is not
                    // triggered.
                    musicApi.recentlyAddContent(musicItem.getContentID());
                } catch (Exception e) {
                    LOG.e("PlayNow", "", e);
                }
            } catch (Exception e) {
                LOG.e("PlayNow", "", e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Places the item right after the current one without changing what plays, unless the queue
     * was empty, in which case it starts playing. The current item itself and a queue of exactly
     * 30 are refused.
     */
    public void musicPlayNext(Activity activity, MusicItem musicItem) {
        if (musicItem != null) {
            if (!musicItem.getContentID().equals(getInstance().CurrentQueueId)) {
                if (QueueTank.size() == 30) {
                    SuperToast.makeText(activity, activity.getString(R.string.mas_queue_full),
                            R.drawable.background_red).show();
                } else {
                    MusicApi musicApi = new MusicApi(activity);
                    SuperToast.makeText(activity, activity.getString(R.string.mas_add_queue_next),
                            R.drawable.background_green).show();

                    int currentPlayingIndex = QueueManagement.getInstance()
                            .indexOfCurrentQueue();
                    int contentQueueIndex = indexOfContentId(musicItem.getContentID());

                    LOG.d(TAG, "\n\n\tmusicPlayNext :  \n\t currentPlayingIndex : "
                            + currentPlayingIndex + "\n\t contentQueueIndex : " + contentQueueIndex
                            + "\n\t isShuffle : " + isShuffle);

                    // In shuffle the new position is taken in ShuffleTank, while QueueTank gets
                    // the item added at its end below.
                    if (isShuffle) {
                        if (contentQueueIndex == -1) {
                            ShuffleTank.add(currentPlayingIndex + 1, musicItem);
                            musicApi.queueAddContent(activity.getApplicationContext(),
                                    musicItem.getContentID());
                        } else {
                            MusicItem tmp = QueueTank.get(contentQueueIndex);
                            // Goes backwards so that removing an entry does not shift the entries
                            // still to be visited.
                            for (int i = ShuffleTank.size() - 1; i >= 0; i--) {
                                if (ShuffleTank.get(i).getContentID().equals(tmp.getContentID()))
                                    ShuffleTank.remove(i);
                            }
                            // Removing an entry before the current one moves the current one down.
                            // Example: current at 5 and the moved item at 2 gives current 4 after
                            // removal, so the item is inserted at 5.
                            currentPlayingIndex = QueueManagement.getInstance()
                                    .indexOfCurrentQueue();
                            ShuffleTank.add(currentPlayingIndex + 1, tmp);
                            UpdateQueueSequence(activity);
                        }
                        // Runs for new and already queued items alike. For a queued item this adds
                        // a second copy, and the dedupe in writeQueueToFile keeps the earlier copy
                        // by content id.
                        QueueTank.add(musicItem);
                    } else {

                        // New items are reported with queueAddContent; moved items only change
                        // order, so the server gets UpdateQueueSequence.
                        if (contentQueueIndex == -1) {

                            QueueTank.add(currentPlayingIndex + 1, musicItem);

                            musicApi.queueAddContent(activity.getApplicationContext(),
                                    musicItem.getContentID());
                        } else {
                            MusicItem tmp = QueueTank.get(contentQueueIndex);
                            // Removed before the current index is looked up again, for the same
                            // index shift as in the shuffle branch.
                            QueueTank.remove(contentQueueIndex);
                            currentPlayingIndex = QueueManagement.getInstance()
                                    .indexOfCurrentQueue();
                            QueueTank.add(currentPlayingIndex + 1, tmp);
                            UpdateQueueSequence(activity);
                        }
                    }
                    writeQueueToFile(activity);

                    // A size of 1 means the queue was empty before this call, so the item is
                    // started at once.
                    if (QueueTank.size() == 1) {
                        musicPlayNow(activity, musicItem);
                    }
                }
            }
        }
    }

    /**
     * Moves or adds the item to the end of the queue without changing what plays; it has the same
     * refusals and the same empty-queue autoplay as musicPlayNext.
     */
    public void musicPlayLast(Activity activity, MusicItem musicItem) {

        if (musicItem != null) {
            if (!musicItem.getContentID().equals(getInstance().CurrentQueueId)) {
                if (QueueTank.size() == 30) {
                    SuperToast.makeText(activity, activity.getString(R.string.mas_queue_full),
                            R.drawable.background_red).show();
                } else {
                    MusicApi musicApi = new MusicApi(activity);
                    SuperToast.makeText(activity, activity.getString(R.string.mas_add_queue_last),
                            R.drawable.background_green).show();

                    int currentPlayingIndex = QueueManagement.getInstance()
                            .indexOfCurrentQueue();
                    int contentQueueIndex = QueueManagement.getInstance().indexOfContentId(
                            musicItem.getContentID());

                    LOG.d(TAG, "\n\n\tmusicPlayLast :  \n\t currentPlayingIndex : "
                            + currentPlayingIndex + "\n\t contentQueueIndex : " + contentQueueIndex);

                    if (isShuffle) {
                        // contentQueueIndex was taken before this append, so it still points at
                        // the earlier copy; the dedupe on save keeps that earlier copy.
                        QueueTank.add(musicItem);
                        if (contentQueueIndex == -1) {
                            ShuffleTank.add(musicItem);
                            musicApi.queueAddContent(activity.getApplicationContext(),
                                    musicItem.getContentID());
                        } else {
                            MusicItem tmp = QueueTank.get(contentQueueIndex);
                            for (int i = ShuffleTank.size() - 1; i >= 0; i--) {
                                if (ShuffleTank.get(i).getContentID().equals(tmp.getContentID()))
                                    ShuffleTank.remove(i);
                            }
                            ShuffleTank.add(tmp);
                        }
                    } else {
                        if (contentQueueIndex == -1) {
                            QueueTank.add(musicItem);
                            musicApi.queueAddContent(activity.getApplicationContext(),
                                    musicItem.getContentID());
                        } else {
                            MusicItem tmp = QueueTank.get(contentQueueIndex);
                            QueueTank.remove(contentQueueIndex);
                            QueueTank.add(tmp);
                        }
                    }
                    // Unlike musicPlayNext, the full sequence is sent after every add or move.
                    UpdateQueueSequence(activity);

                    writeQueueToFile(activity);

                    if (QueueTank.size() == 1) {
                        musicPlayNow(activity, musicItem);
                    }
                }
            }
        }
    }

    /**
     * Inserts the new items of the list after the current item, up to the 30-item limit, and
     * starts the first one that was added. An empty list does nothing, and if every item is
     * already queued nothing is inserted or played.
     */
    public void musicPlayAll(Activity activity, ArrayList<MusicItem> arrItemData) {
        if (arrItemData.size() != 0) {
            if (QueueTank.size() >= 30) {
                SuperToast.makeText(activity, activity.getString(R.string.mas_queue_full),
                        R.drawable.background_red).show();
            } else {

                ArrayList<MusicItem> arrItem;
                ArrayList<MusicItem> arrItemNew;
                arrItem = new ArrayList<>();
                arrItemNew = new ArrayList<>();

                // Works on a copy, so the removals below never change the caller's list.
                arrItem.addAll((ArrayList<MusicItem>) arrItemData.clone());

                MusicItem item = null;
                MusicApi musicApi = new MusicApi(activity);

                String queueContentID = "";
                String contentID = "";
                int i;
                int count = 0;

                // Joins the queued ids with | so the membership test below runs on a single
                // string.
                for (i = 0; i < QueueTank.size(); i++) {
                    if (!queueContentID.equals("")) {

                        queueContentID += "|";
                    }
                    queueContentID += QueueTank.get(i).getContentID();
                }

                // Because each removal is undone with i--, i always equals the number of items
                // kept so far, so the loop stops once the queue would reach 30. Example: 25 queued
                // and 10 new items add the first 5.
                for (i = 0; (i < arrItem.size()) && (QueueTank.size() + i < 30); i++) {

                    if (queueContentID.contains(arrItem.get(i).getContentID())) {

                        LOG.d(TAG + ".musicPlayAll",
                                "i : " + i + " --> remove : " + arrItem.get(i).getName());

                        arrItem.remove(i);
                        i--;
                    } else {
                        LOG.d(TAG + ".musicPlayAll",
                                "i : " + i + " --> add : " + arrItem.get(i).getName());
                        if (!contentID.equals("")) {
                            contentID += "|";
                        }
                        contentID += arrItem.get(i).getContentID();
                        arrItemNew.add(arrItem.get(i));
                        count++;
                        if (item == null)
                            item = arrItem.get(i);
                    }
                }

                LOG.d(TAG + ".musicPlayAll", "count : " + count);
                LOG.d(TAG + ".musicPlayAll", "arrItem.size() : " + arrItem.size());
                LOG.d(TAG + ".musicPlayAll", "QueueTank.size() : " + QueueTank.size());
                LOG.d(TAG + ".musicPlayAll", "arrItemNew.size() + QueueTank.size() : "
                        + (arrItemNew.size() + QueueTank.size()));
                LOG.d(TAG + ".musicPlayAll", "-------------------");

                if (arrItemNew.size() + QueueTank.size() > 30) {
                    SuperToast.makeText(activity, activity.getString(R.string.mas_queue_full),
                            R.drawable.background_red).show();
                } else {
                    int currentPlayingIndex = QueueManagement.getInstance()
                            .indexOfCurrentQueue();
                    if (arrItem.size() > 0) {
                        if (count > 0) {
                            // Keeps the order of the list and puts all new items together straight
                            // after the current item, or at the front when nothing is current.
                            QueueTank.addAll(currentPlayingIndex + 1, arrItemNew);

                            writeQueueToFile(activity);
                            // One server call receives all new ids joined with |.
                            musicApi.queueAddContent(activity.getApplicationContext(), contentID);
                        }
                    }

                    if (item != null) {
                        if (item.getContentID() != null) {
                            QueueManagement.getInstance().CurrentQueueId = item
                                    .getContentID();
                            LinkParaHelper linkParaHelper = LinkParaHelper.getInstance();

                            try {
                                Intent intentVDO = new Intent("hmusic.movie.STOP");
                                intentVDO.setPackage(activity.getPackageName());
                                activity.startService(intentVDO);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Starts the player with streaming extras straight away, without the
                            // local file lookup or country check that musicPlayNow makes.
                            Intent intent = new Intent(ServicesKey.ACTION_PLAY());

                            intent.putExtra("sso_id", linkParaHelper.getSSOID());
                            intent.putExtra("content_id", item.getStreamingConentId());
                            intent.putExtra("product_id", item.getContentID());
                            intent.putExtra("project_id", "6");
                            intent.putExtra("scope", "platform");
                            intent.putExtra("content_type", item.getContentType());
                            intent.putExtra("lifestyle", "music");
                            intent.putExtra("device", "android");
                            intent.putExtra("ref", "myMusic");
                            intent.putExtra("title", item.getName());
                            intent.putExtra("desc", item.getArtistName());
                            intent.putExtra("thumb", item.getThumbnailReal());

                            try {
                                intent.setPackage(activity.getPackageName());
                                activity.startService(intent);
                            } catch (Exception e) {
                            }

                            musicApi.recentlyAddContent(item.getContentID());
                        }
                    }
                }
            }
        }
    }

    /**
     * Keeps the first item for each content id and the queue's order; the TreeSet only records ids
     * already seen, using the comparator, and is never read back in order.
     */
    public void removeDuplicates() {
        LOG.d(TAG, "removeDuplicates");
        if (QueueTank.size() != 0) {
            Set<MusicItem> s = new TreeSet<MusicItem>(new Comparator<MusicItem>() {
                @Override
                public int compare(MusicItem o1, MusicItem o2) {
                    return o1.getContentID().compareTo(o2.getContentID());
                }
            });
            ArrayList<MusicItem> kept = new ArrayList<MusicItem>();
            for (MusicItem item : QueueTank) {
                if (s.add(item))
                    kept.add(item);
            }
            QueueTank.clear();
            QueueTank.addAll(kept);
        }
    }

    /**
     * Replaces QueueTank with the deduplicated contents of items, which is how file data is
     * loaded. kept is built completely before QueueTank is cleared, so passing QueueTank itself
     * also works.
     */
    public void removeDuplicates(List<MusicItem> items) {
        LOG.d(TAG, "removeDuplicates");
        if (items.size() != 0) {
            Set<MusicItem> s = new TreeSet<MusicItem>(new Comparator<MusicItem>() {
                @Override
                public int compare(MusicItem o1, MusicItem o2) {
                    return o1.getContentID().compareTo(o2.getContentID());
                }
            });
            ArrayList<MusicItem> kept = new ArrayList<MusicItem>();
            for (MusicItem item : items) {
                if (s.add(item))
                    kept.add(item);
            }
            QueueTank.clear();
            QueueTank.addAll(kept);
        }
    }

    /**
     * Flips the mode and builds a new random order from QueueTank each time, even when turning
     * shuffle off; the place of the current item in the new order is random.
     */
    public void ShuffleQueueToggle() {
        isShuffle = !isShuffle;
        ShuffleTank = new ArrayList<MusicItem>();
        if (QueueTank != null)
            ShuffleTank.addAll(QueueTank);

        if (ShuffleTank.size() > 0) {
            Collections.shuffle(ShuffleTank);
        }
    }

    /**
     * Cycles NONE, ONE, ALL, then back to NONE.
     */
    public void RepeatQueueToggle() {
        if (CurrentRepeatMode == RepeatMode.NONE) {
            CurrentRepeatMode = RepeatMode.ONE;
        } else if (CurrentRepeatMode == RepeatMode.ONE) {
            CurrentRepeatMode = RepeatMode.ALL;
        } else {
            CurrentRepeatMode = RepeatMode.NONE;
        }
    }

    /**
     * Called when a track ends: ONE replays the current item and the other modes move forward.
     * With NONE it returns null past the last item.
     */
    public MusicItem NextMusicIfNeed() {
        MusicItem item;
        if (CurrentRepeatMode == RepeatMode.ONE) {
            item = QueueManagement.getInstance().CurrentQueueMusic();
        } else {
            item = QueueManagement.getInstance().NextQueueMusic();
        }
        return item;
    }

    public void writeQueueToFile(Context context) {
        try {
            // Dedupes QueueTank in place first, so the file never holds the same content id twice.
            removeDuplicates(QueueTank);
            String fObject_config_path2 = Environment.getExternalStorageDirectory() + "/"
                    + context.getString(R.string.cache_name) + "/cache/setting";
            UtilFileObject queueData = new UtilFileObject(fObject_config_path2 + "/queueData");
            // Deletes the old file before writing, so the file holds only the latest queue and
            // nothing of a longer earlier one.
            queueData.delete();
            queueData.write(QueueTank);
        } catch (Exception e) {
            LOG.e(TAG, "writeQueueToFile Error", e);
            e.printStackTrace();
        }
    }

    /**
     * Fills the queue from the file first so it can be used at once. If the device is online and
     * an SSOID is set, it then asks the server for its queue, and when that response arrives it
     * replaces the local copy, saves it, notifies the listener and refreshes favourites.
     */
    public void IntitQueue(final Context context) {
        LinkParaHelper linkParaHelper = LinkParaHelper.getInstance();

        String fObject_config_path2 = Environment.getExternalStorageDirectory() + "/"
                + context.getString(R.string.cache_name) + "/cache/setting";
        queueData = new UtilFileObject(fObject_config_path2 + "/queueData");

        LOG.d("IntitQueue", "queueData.read()" );
        if (QueueTank == null) {
            QueueTank = new ArrayList<MusicItem>();
        }
        QueueTank.clear();
        if (queueData != null) {
            // read is called twice, once to test and once to use; a null result leaves the queue
            // empty.
            if (queueData.read() != null) {
                ArrayList<MusicItem> tmps = (ArrayList<MusicItem>) queueData.read();
                LOG.d("IntitQueue", "tmps : " + tmps.size());
                // Through the shared instance this fills this QueueTank with the file items, with
                // duplicates removed.
                QueueManagement.getInstance().removeDuplicates(tmps);
            }
        }
        LOG.d("IntitQueue", "QueueTank Size : " + QueueTank.size());

        if (TrueAppUtility.isNetworkAvailable(context.getApplicationContext())) {
            if (linkParaHelper.getSSOID() != null && !linkParaHelper.getSSOID().equals("")) {

                LOG.d("IntitQueue", "Load queue data : ");
                MusicApi mMusicApi = new MusicApi(context);
                AQuery aQuery = new AQuery(context);
                aQuery.ajax(mMusicApi.queueContent(), String.class, -1L,
                        new AjaxCallback<String>() {
                            public void callback(String url, String data, AjaxStatus status) {
                                super.callback(url, data, status) ;
                                if (status.getCode() != 200 || status == null) {
                                    try {
                                        SuperToast.makeText(context, "IntitQueue : Server Fail",
                                                R.drawable.background_red).show();
                                        status.invalidate();
                                    } catch (Exception e) {
                                    }
                                } else {
                                    if (data != null) {

                                        // Rewrites an item list that holds one empty array into
                                        // one that holds one empty object before Jackson maps it,
                                        // presumably so it matches the MyMusic item type.
                                        String s = data.replace("{\"item\":[[]]}", "{\"item\":[{}]}");
                                        ObjectMapper om = new ObjectMapper();

                                        try {
                                            MyMusic myMusic = om.readValue(s, MyMusic.class);

                                            // An empty server queue marks the status invalid but
                                            // still clears the local queue below.
                                            if (myMusic.getItem().size() == 0) {
                                                status.invalidate();
                                            }
                                            QueueTank.clear();

                                            QueueTank.addAll(myMusic.getItem());
                                            // Orders the server items by MusicItem's own
                                            // compareTo.
                                            Collections.sort(QueueTank, new Comparator<MusicItem>() {
                                                @Override
                                                public int compare(MusicItem s1, MusicItem s2) {
                                                    return s1.compareTo(s2);
                                                }
                                            });

                                            try {
                                                queueData.write(QueueTank);
                                            } catch (Exception e) {
                                                LOG.e(TAG, "queueData.write Error", e);
                                                e.printStackTrace();
                                            }
                                            onQueueChanged();
                                            checkFavorite();
                                        } catch (IOException e) {
                                            LOG.e("", "------- IOException : ", e);
                                            SuperToast.makeText(
                                                    context,
                                                    "IntitQueue : IOException",
                                                    R.drawable.background_red).show();
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        });
                // Runs when ajax returns, before the callback has replaced the list, so it dedupes
                // the file-loaded queue.
                removeDuplicates(QueueTank);
            } else {
                LOG.d("IntitQueue", "User logout : ");
            }
        }
    }

    /**
     * Online only: reloads the saved queue from the file into QueueTank, then sends all its ids
     * joined with | to the server's merge call. Offline, nothing changes.
     */
    public void mergeQueue(Context context) {

        if (TrueAppUtility.isNetworkAvailable(context)) {
            String fObject_config_path2 = Environment.getExternalStorageDirectory() + "/"
                    + context.getString(R.string.cache_name) + "/cache/setting";
            queueData = new UtilFileObject(fObject_config_path2 + "/queueData");

            if (QueueTank == null) {
                QueueTank = new ArrayList<MusicItem>();
            }
            QueueTank.clear();
            if (queueData != null) {
                if (queueData.read() != null) {
                    ArrayList<MusicItem> tmps = (ArrayList<MusicItem>) queueData.read();
                    QueueManagement.getInstance().removeDuplicates(tmps);

                    LOG.d(TAG, "queueData.read()");
                }
            }
            MusicApi musicApi = new MusicApi(context);
            String contentID = "";
            for (int i = 0; i < QueueTank.size(); i++) {

                if (i != 0) {
                    contentID += "|";
                }
                contentID += QueueTank.get(i).getContentID();

            }
            musicApi.queueMergeContent(contentID);
        }
    }

    /**
     * Asks the server which queued items are favourites and stores the answer on each item when
     * the response arrives.
     */
    protected void checkFavorite() {
        AQuery aQuery = new AQuery(AppController.getAppContext());
        MusicApi mMusicApi = new MusicApi(AppController.getAppContext());

        String content = "";
        for (int i = 0; i < QueueTank.size(); i++) {
            if (i != 0) {
                content += "|";
            }
            content += QueueTank.get(i).getContentID();
        }

        String url = mMusicApi.favoriteChecker(content);

        aQuery.ajax(url, String.class, new AjaxCallback<String>() {
            public void callback(String url, String data, AjaxStatus status) {
                LOG.d(".checkFavorite", "------- URL : " + url);
                if (data != null) {
                    LOG.d(".checkFavorite", "------- Data  : " + data);
                    String s = data.replace("{\"item\":[[]]}", "{\"item\":[{}]}");
                    ObjectMapper om = new ObjectMapper();
                    ChkFavorite chkFavorite;
                    try {
                        chkFavorite = om.readValue(s, ChkFavorite.class);
                        // Response items are matched to queue items by position, and a flag is set
                        // only when the ids at the same position agree. A shorter response throws
                        // for the rest; each failure is logged and skipped.
                        for (int j = 0; j < QueueTank.size(); j++) {
                            try {
                                if (chkFavorite.getItem().get(j).getContent_id()
                                        .equals(QueueTank.get(j).getContentID())) {
                                    QueueTank.get(j).setFavorite(
                                            chkFavorite.getItem().get(j).getIs_content());
                                }
                            } catch (Exception e) {
                                LOG.e("", "", e);
                            }
                        }

                    } catch (IOException e) {
                        LOG.e("", "------- IOException : ", e);
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Only one listener is held; a new registration replaces the previous one.
     */
    public void setOnQueueDataChanged(OnQueueDataChanged onQueueDataChanged) {
        mOnQueueDataChanged = onQueueDataChanged;
    }

    /**
     * With no listener registered the call throws and the exception is ignored, so queue updates
     * go on without one.
     */
    private void onQueueChanged() {
        try {

            mOnQueueDataChanged.onQueueDataSetChanged();
        } catch (Exception e) {
        }
    }

    public enum RepeatMode {
        NONE, ONE, ALL
    }

    public interface OnQueueDataChanged {
        public void onQueueDataSetChanged();
    }

    /**
     * Clears both lists and deletes the saved queue file; later loads then start with an empty
     * queue.
     */
    public void clarData(Activity activity) {
        this.activity = activity;
        try {
            QueueTank.clear();
        } catch (Exception e) {
        }
        try {
            ShuffleTank.clear();
        } catch (Exception e) {
        }
        String fObject_config_path = Environment.getExternalStorageDirectory() + "/"
                + activity.getString(R.string.cache_name) + "/cache/setting";
        UtilFileObject dataObj;
        dataObj = new UtilFileObject(fObject_config_path + "/queueData");
        if (dataObj != null) {
            dataObj.delete();
        }
    }

    /**
     * Always true while the network is up; offline it is true only when the plain or the encrypted
     * download exists.
     */
    public boolean isCanOfflinePlay(Context context, String content_id, String title) {
        boolean flag = false;
        if (!TrueAppUtility.isNetworkAvailable(context)) {
            LinkParaHelper linkParaHelper = LinkParaHelper.getInstance();
            FilePathHelper filePathHelper = new FilePathHelper(context, linkParaHelper.getSSOID());
            File encrypted = new File(
                    filePathHelper.getFilePathDownload(content_id, title, true));
            File plain = new File(
                    filePathHelper.getFilePathDownload(content_id, title, false));
            flag = encrypted.exists() || plain.exists();
        } else {
            flag = true;
        }
        return flag;
    }

    public boolean isThCountry() {
        return isTHCountry;
    }

    /**
     * Holder class loaded on first use; its static initializer creates the single QueueManagement
     * that both getInstance overloads return.
     */
    private static class QueueManagementHolder {
        private static QueueManagement instance = new QueueManagement();
    }

}
