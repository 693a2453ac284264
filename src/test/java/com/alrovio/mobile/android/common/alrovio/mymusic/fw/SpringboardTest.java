package com.alrovio.mobile.android.common.alrovio.mymusic.fw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.alrovio.framework.springboard.Activities.LifeStyleSettingActivity;
import com.alrovio.framework.springboard.Activities.MyDownloadListActivity;
import com.alrovio.framework.springboard.Extention.LifeStyleListRow;
import com.alrovio.framework.springboard.WebEngine.DataModel.DatabasePoolAdapter;
import com.alrovio.framework.springboard.WebEngine.activity.WebInternal;
import com.alrovio.framework.springboard.WebEngine.api.LOG;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

import stubs.server.StubServer;
import stubs.server.UserState;

@RunWith(RobolectricTestRunner.class)
public class SpringboardTest {

    @Test
    public void lifeStyleEditReordersTicksAndIsKept() throws Exception {
        StubServer.start();
        StubServer.reset();
        StartApp app = new StartApp();
        app.run(LoginActivity.class.getName(), "reqLogin=true", Arrays.asList("type truelifelogin_edittext_username somchai@example.com",
                "type truelifelogin_edittext_password secret1", "tap truelifelogin_button_signin", "wait 3000"));
        Activity screen = app.run(LifeStyleSettingActivity.class.getName(), "", Collections.<String>emptyList());
        ListView list = findList(screen.getWindow().getDecorView());
        for (int i = 0; i < 50 && list.getAdapter() == null; i++) app.settle(100);
        assertEquals(5, list.getAdapter().getCount());

        screen.onOptionsItemSelected(shadowOf(screen).getOptionsMenu().findItem(1000));
        app.settle(300);
        touch(list, MotionEvent.ACTION_DOWN, list.getChildAt(0));
        touch(list, MotionEvent.ACTION_MOVE, list.getChildAt(2));
        touch(list, MotionEvent.ACTION_UP, list.getChildAt(2));
        app.settle(300);
        ((LifeStyleListRow) list.getChildAt(4)).enable.performClick();
        screen.getWindow().getDecorView().findViewById(Resources.getSystem().getIdentifier("action_mode_close_button", "id", "android")).performClick();
        for (int i = 0; i < 50 && UserState.of("90001").lifestyle == null; i++) app.settle(100);
        app.settle(1000);
        assertEquals("12,13,11,14", UserState.of("90001").lifestyle);
        assertEquals("Movies", ((LifeStyleListRow) list.getChildAt(0)).title.getText().toString());
    }

    @Test
    public void lifeStyleEditWithNoListDoesNothing() throws Exception {
        StubServer.start();
        StubServer.reset();
        StartApp app = new StartApp();
        app.run(LoginActivity.class.getName(), "reqLogin=true", Arrays.asList("type truelifelogin_edittext_username somchai@example.com",
                "type truelifelogin_edittext_password secret1", "tap truelifelogin_button_signin", "wait 3000"));
        StubServer.reset(); // the server forgets the token, so the preferences fail
        Activity screen = app.run(LifeStyleSettingActivity.class.getName(), "", Collections.<String>emptyList());
        screen.onOptionsItemSelected(shadowOf(screen).getOptionsMenu().findItem(1000));
        app.settle(300);
        assertNull(findList(screen.getWindow().getDecorView()).getAdapter());
    }

    @Test
    public void aWebPageKeepsDollarsAndBackslashes() throws Exception {
        Activity web = new StartApp().run(WebInternal.class.getName(), "html_body=<p>From $5 at C:\\music</p>", Collections.<String>emptyList());
        assertTrue(shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data.contains("<p>From $5 at C:\\music</p>"));
    }

    private static ListView findList(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                ListView l = findList(((android.view.ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        return null;
    }

    private static void touch(ListView list, int action, View row) {
        MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, row.getTop() + row.getHeight() / 2f, 0);
        list.onTouchEvent(e);
        e.recycle();
    }

    @Test
    public void myDownloadsListsTheTableAndDeletesARow() throws Exception {
        DatabasePoolAdapter db = DatabasePoolAdapter.getInstance(RuntimeEnvironment.getApplication());
        for (String[] r : new String[][] {{"1", "Beta song"}, {"2", "Alpha song"}}) {
            File f = File.createTempFile("download", ".mp3");
            HashMap<String, String> row = new HashMap<>();
            row.put("id", r[0]);
            row.put("userid", "90001");
            row.put("title", r[1]);
            row.put("thumbnail", "");
            row.put("type", "audio");
            row.put("file_path", f.getPath());
            db.insert("tbl_mydownload", row);
        }
        StartApp app = new StartApp();
        Activity screen = app.run(MyDownloadListActivity.class.getName(), "type=audio,title=Songs,user_id=90001", Collections.<String>emptyList());
        ListView list = (ListView) screen.findViewById(R.id.mydownload_itemlist);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getChildAt(0);
        long down = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // a long press
        row.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(screen).getNextStartedActivity()); // the file is not opened behind the dialog
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        app.settle(300);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(1, db.getMyDownloadList("90001", "audio", "tbl_mydownload", "").size());
    }

    @Test
    public void dialingTheDebugCodeSwitchesLogging() throws Exception {
        assertFalse(LOG.isLoggable()); // off from the start
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "##1331##1"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(LOG.isLoggable());
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "##1331##0"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(LOG.isLoggable());
    }

    @Test
    public void aCrashSchedulesTheHomeToRestart() throws Exception {
        Thread crash = new Thread(() -> {
            throw new IllegalStateException("crash");
        });
        crash.start();
        crash.join();
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        Intent restart = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), restart.getComponent().getClassName());
    }
}
