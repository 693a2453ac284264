package com.alrovio.mobile.android.common.alrovio.mymusic.fw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.app.AlertDialog;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;
import android.webkit.WebView;

import com.alrovio.framework.springboard.WebEngine.Util.LinkParaHelper;
import com.alrovio.framework.springboard.fragment.ProfileSettingFragent;
import com.alrovio.framework.springboard.fragment.SpringboardFragment;
import com.alrovio.framework.springboard.fragment.WabFragment;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Fragments.Page_Music;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Fragments.Page_MyMusicHome;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Helper.PurchaseHistoryManagment;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Helper.SyncOfflineManagment;
import com.alrovio.mobile.android.util.file.UtilFileObject;
import com.google.android.gms.analytics.Tracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

import stubs.server.Home;
import stubs.server.Request;
import stubs.server.StubServer;
import stubs.server.UserState;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private static Fragment page(FragmentActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    @Test
    public void menuOpensEachPageAboutAndSwitchesLanguage() throws Exception {
        StartApp app = new StartApp();
        FragmentActivity home = (FragmentActivity) app.run(HomeActivity.class.getName(), "", Collections.<String>emptyList());
        assertTrue(page(home) instanceof Page_Music);
        assertEquals("Music", home.getTitle().toString());
        app.step("tap rdbRadio");
        app.step("tap rdbMusic");
        assertTrue(((RadioButton) app.view("rdbMusic")).isChecked());
        assertFalse(((RadioButton) app.view("rdbRadio")).isChecked());

        shadowOf(home).clickMenuItem(android.R.id.home);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        app.shot("home-menu"); // drawing runs the drawer's slide
        assertTrue(((DrawerLayout) home.findViewById(R.id.drawer_layout)).isDrawerVisible(GravityCompat.START));

        for (String[] b : new String[][] {{"btnTopChart", "Top charts"}, {"btnGenres", "Genres"}, {"btnRadiostation", "Radio"},
                {"btnClip", "Clip"}, {"btnArtist", "Artists"}, {"btnMyMusic", "My Music"}}) {
            app.step("tap " + b[0]);
            assertTrue(page(home) instanceof Page_Music);
            assertEquals(b[1], home.getTitle().toString());
        }
        assertTrue(page(home).getChildFragmentManager().findFragmentById(R.id.frameMusic) instanceof Page_MyMusicHome);

        app.step("tap btnAbout");
        assertTrue(app.view("txtDetail").isShown());
        app.step("tap btnClose");

        Locale locale = Locale.getDefault();
        for (String[] l : new String[][] {{"เพลง", "th"}, {"Music", "en"}}) {
            StubServer.get().clearRequests();
            app.step("tap btnLang");
            app.settle(1000);
            assertTrue(home.isDestroyed());
            home = (FragmentActivity) app.top();
            assertEquals(l[0], home.getTitle().toString());
            String ln = null;
            for (Request r : StubServer.get().requests()) if (r.query.containsKey("ln")) ln = r.query.get("ln");
            assertEquals(l[1], ln);
        }
        Locale.setDefault(locale);
    }

    @Test
    public void offlineTheNetworkPagesFallBackToMyMusic() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo info : cm.getAllNetworkInfo())
            shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        StartApp app = new StartApp();
        FragmentActivity home = (FragmentActivity) app.run(HomeActivity.class.getName(), "", Arrays.asList("tap btnTopChart"));
        assertEquals("My Music", home.getTitle().toString());
        assertTrue(page(home).getChildFragmentManager().findFragmentById(R.id.frameMusic) instanceof Page_MyMusicHome);
        assertTrue(ShadowToast.shownToastCount() > 0);
    }

    @Test
    public void feedbackSendsAReportAndRefusesAShortOne() throws Exception {
        StubServer.start();
        Home.FEEDBACK.clear();
        StartApp app = new StartApp();
        app.run(HomeActivity.class.getName(), "", Arrays.asList("tap btnAbout", "tap btnFeedback", "type txtMessage too short", "tap btnSend"));
        assertEquals(View.VISIBLE, app.view("txtWarnning").getVisibility());
        app.step("type txtMessage Songs skip after a minute");
        app.step("tap btnSend");
        for (int i = 0; i < 50 && Home.FEEDBACK.isEmpty(); i++) app.settle(100);
        assertEquals(1, Home.FEEDBACK.size());
        assertEquals("Songs skip after a minute", Home.FEEDBACK.get(0).get("comment"));
    }

    @Test
    public void serverMenuInHomeOpensAWebItem() throws Exception {
        StartApp app = new StartApp();
        FragmentActivity home = (FragmentActivity) app.run(HomeActivity.class.getName(), "", Collections.<String>emptyList());
        // the README's example: the framework's server menu in a CoreHomeFragmentActivity's menu frame
        SpringboardFragment menu = new SpringboardFragment();
        home.getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, menu).commit();
        home.getSupportFragmentManager().executePendingTransactions();
        Locale locale = Locale.getDefault();
        menu.getView().findViewById(R.id.btnLang).performClick(); // before the menu has come: nothing to select
        for (int i = 0; i < 50 && (menu.getListAdapter() == null || menu.getListAdapter().getCount() == 0); i++) app.settle(100);
        assertEquals(3, menu.getListAdapter().getCount());
        menu.getListView().performItemClick(null, 1, 0); // Promotions
        app.settle(300);
        WabFragment page = (WabFragment) home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(shadowOf((WebView) page.getAppView()).getLastLoadedUrl().startsWith("http://www.media-portal.example/web/promotions.html"));
        page.getView().findViewById(R.id.header_btnmenu).performClick(); // the page's menu button opens the menu
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        app.shot("web-menu"); // drawing runs the drawer's slide
        assertTrue(((DrawerLayout) home.findViewById(R.id.drawer_layout)).isDrawerVisible(GravityCompat.START));
        Locale.setDefault(locale);
    }

    @Test
    public void signedInLoginOpensTheProfileAndLogoutSignsOut() throws Exception {
        StubServer.start();
        StubServer.reset();
        StubServer.setPurchase("90001", "1002");
        UserState.of("90001").offline.add("1003");
        StartApp app = new StartApp();
        FragmentActivity home = (FragmentActivity) app.run(HomeActivity.class.getName(), "", Arrays.asList("tap btnLogin",
                "type truelifelogin_edittext_username somchai@example.com", "type truelifelogin_edittext_password secret1",
                "tap truelifelogin_button_signin", "wait 3000"));
        assertTrue(app.top() == home);
        File login = new File(Environment.getExternalStorageDirectory(), "hmusic/cache/setting/login.dat");
        assertEquals("90001", ((HashMap<?, ?>) new UtilFileObject(login.getPath()).read()).get("userid"));
        assertTrue(PurchaseHistoryManagment.getInstance().indexOfContentId("1002") >= 0);
        assertTrue(SyncOfflineManagment.getInstance().indexOfContentId("1003") >= 0);
        app.step("tap btnLogin");
        assertTrue(page(home) instanceof ProfileSettingFragent);
        assertEquals("Somchai S.", ((TextView) home.findViewById(R.id.profile_setting_displayname_text)).getText().toString());

        app.step("tap btnLogout");
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        app.settle(500);
        assertFalse(LinkParaHelper.getInstance().isLogon(false));
        assertFalse(login.exists());
        assertEquals(View.GONE, home.findViewById(R.id.btnLogout).getVisibility());
    }

    @Test
    public void menuHeaderFollowsSignOutAndSigningInAgain() throws Exception {
        StubServer.start();
        StubServer.reset();
        java.util.concurrent.atomic.AtomicBoolean noPicture = new java.util.concurrent.atomic.AtomicBoolean(true);
        StubServer.get().register("img3.example", "/", r -> noPicture.get() && r.path.startsWith("/users/")
                ? new stubs.server.Reply(500, "text/plain", new byte[0]) : null); // the profile picture cannot be had
        try {
            java.util.List<String> signIn = Arrays.asList("tap btnLogin", "type truelifelogin_edittext_username malee@example.com",
                    "type truelifelogin_edittext_password secret2", "tap truelifelogin_button_signin", "wait 3000");
            StartApp app = new StartApp();
            FragmentActivity home = (FragmentActivity) app.run(HomeActivity.class.getName(), "", signIn);
            app.step("tap btnLogout");
            ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            app.settle(500);
            for (String step : signIn) app.step(step);
            assertTrue(app.top() == home);
            assertEquals(View.VISIBLE, home.findViewById(R.id.imgAvatar).getVisibility());
            assertEquals("Malee K.", ((TextView) home.findViewById(R.id.btnLogin)).getText().toString());

            app.step("tap btnSearch");
            LinkParaHelper.getInstance().logout(); // signed out while another screen is shown
            app.settle(1000);
            app.step("back");
            app.settle(500);
            assertTrue(app.top() == home);
            assertEquals("", ((TextView) home.findViewById(R.id.btnLogin)).getText().toString());
        } finally {
            noPicture.set(false);
        }
    }

    @Test
    public void theRadioTabNamesItsPageAndKeepsItsTitleAfterAnotherScreen() throws Exception {
        StartApp app = new StartApp();
        FragmentActivity home = (FragmentActivity) app.run(HomeActivity.class.getName(), "", Collections.<String>emptyList());
        int sent = Tracker.sentHits().size();
        app.step("tap rdbRadio");
        assertTrue(Tracker.sentHits().subList(sent, Tracker.sentHits().size()).stream().anyMatch(h -> "Radio ".equals(h.get("&cd"))));
        app.step("tap 100");
        app.step("back");
        assertTrue(app.top() == home);
        assertEquals("Radio", home.getTitle().toString());
    }
}
