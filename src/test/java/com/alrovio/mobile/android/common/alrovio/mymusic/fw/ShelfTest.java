package com.alrovio.mobile.android.common.alrovio.mymusic.fw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.alrovio.framework.springboard.WebEngine.Util.LinkParaHelper;
import com.alrovio.framework.springboard.WebEngine.activity.WebInternal;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Activities.AlbumActivity;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Activities.Playlist_Selection;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Activities.RadioLvCActivity;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Fragments.MusicShelfFragment;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Helper.PurchaseHistoryManagment;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.ParserDataModel.ShelfContent;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Share.FacebookShareActivity;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Util.HMusicLoginService;
import com.alrovio.mobile.android.media.VDOStreamingDisplay;
import com.vellelia.truelifelogin.authentication.TokenStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import stubs.server.Reply;
import stubs.server.Request;
import stubs.server.StubServer;
import stubs.server.UserState;

/** The Music shelf (hosted as Page_Music hosts it), its banners, album page and track popover. */
@RunWith(RobolectricTestRunner.class)
public class ShelfTest {

    private final StartApp start = new StartApp();
    private RelativeLayout root;
    private ListView list;
    private MusicShelfFragment shelf;

    @Before
    public void openShelf() throws Exception {
        StubServer.start();
        StubServer.reset();
        LinkParaHelper.getInstance().logout();
        PurchaseHistoryManagment.getInstance().PurchaseHistoryContentID = "";
        FragmentActivity host = (FragmentActivity) start.run("android.support.v4.app.FragmentActivity", "", new ArrayList<String>());
        root = new RelativeLayout(host);
        root.setId(R.id.rootLayout);
        host.setContentView(root);
        shelf = MusicShelfFragment.newInstance("Music", "966492", "2236318", root);
        host.getSupportFragmentManager().beginTransaction().add(R.id.rootLayout, shelf).commitNow();
        list = (ListView) root.findViewById(R.id.listAlbum);
        until(() -> items() >= 10 && banner() != null && banner().getView() != null
                && ((android.support.v4.view.ViewPager) banner().getView().findViewById(R.id.pagerBanner)).getAdapter() != null);
    }

    private Fragment banner() {
        java.util.List<Fragment> all = shelf.getChildFragmentManager().getFragments();
        return all == null || all.isEmpty() ? null : all.get(0);
    }

    /** Lets the app work until the condition holds (at most 20 s). */
    private void until(java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            start.settle(100);
        }
    }

    /** Signs uid in as the sign-in page leaves it: a token in the store and the profile. */
    private void signIn(String uid) {
        Activity a = start.top();
        new TokenStorage(a).setAccessTokenClient(StubServer.issueToken(uid));
        LinkParaHelper.getInstance().logout();
        LinkParaHelper.getInstance().init(new HMusicLoginService(a), "{\"uid\":\"" + uid + "\"}");
    }

    /** Opens the track popover of a shelf item and taps one of its buttons. */
    private void popover(int item, int button) throws Exception {
        View row = list.getAdapter().getView(item + list.getHeaderViewsCount(), null, list);
        row.findViewById(R.id.imgShowPopoverItem).performClick();
        root.findViewById(button).performClick();
    }

    private boolean requested(String path, String text) {
        for (Request r : StubServer.get().requests()) {
            if (r.path.startsWith(path) && (r.rawQuery + "&" + r.body).contains(text)) return true;
        }
        return false;
    }

    private int items() {
        return list.getAdapter().getCount() - list.getHeaderViewsCount();
    }

    @Test
    public void listsTheShelfPageByPage() throws Exception {
        assertEquals(10, items());
        shelf.onScroll(list, 0, 11, 11);
        shelf.onScrollStateChanged(list, 0);
        until(() -> items() == 12);
        assertEquals(12, items());
        assertTrue(requested("/cms/shelf", "offset=10"));
    }

    @Test
    public void aRowOpensItsAlbumPage() throws Exception {
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        until(() -> start.top() instanceof AlbumActivity && ((ListView) start.top().findViewById(R.id.listAlbum)).getCount() > 0);
        Activity album = start.top();
        assertEquals(AlbumActivity.class, album.getClass());
        assertEquals("Morning Light", album.getTitle().toString());
        assertEquals(4, ((ListView) album.findViewById(R.id.listAlbum)).getAdapter().getCount());
    }

    @Test
    public void favouriteIsKeptByTheServerOnAndOff() throws Exception {
        signIn("90001");
        popover(0, R.id.btnFavorite);
        until(() -> UserState.of("90001").favourites.contains("1001"));
        assertTrue(UserState.of("90001").favourites.contains("1001"));
        popover(0, R.id.btnFavorite);
        until(() -> !UserState.of("90001").favourites.contains("1001"));
        assertFalse(UserState.of("90001").favourites.contains("1001"));
    }

    @Test
    public void aBoughtSongDownloads() throws Exception {
        signIn("90001");
        StubServer.setPurchase("90001", "1002");
        PurchaseHistoryManagment.getInstance().PurchaseHistoryContentID = "1002";
        popover(1, R.id.btnMp3Download);
        until(() -> requested("/v2/index.php/stat/download", "content_id=1002"));
        assertTrue(requested("/subscription/web/validate_download", "content_id=1002"));
        assertTrue(requested("/v2/index.php/stat/download", "content_id=1002"));
    }

    @Test
    public void theServerRefusesADownloadNotBought() throws Exception {
        signIn("90001");
        PurchaseHistoryManagment.getInstance().PurchaseHistoryContentID = "1002";
        popover(1, R.id.btnMp3Download);
        until(() -> requested("/subscription/web/validate_download", "content_id=1002"));
        start.settle(1000);
        assertTrue(requested("/subscription/web/validate_download", "content_id=1002"));
        assertFalse(requested("/v2/index.php/stat/download", ""));
    }

    @Test
    public void anUnboughtSongOpensThePaymentPage() throws Exception {
        signIn("90001");
        popover(0, R.id.btnMp3Download);
        until(() -> start.top() instanceof WebInternal);
        Activity web = start.top();
        assertEquals(WebInternal.class, web.getClass());
        assertEquals("Payment", web.getTitle().toString());
        assertTrue(shadowOf((android.webkit.WebView) web.findViewById(R.id.webview)).getLastLoadedUrl()
                .startsWith("https://shop.tunes.example/ajax/payment?content_id=1001"));
    }

    @Test
    public void anExclusiveSongOffTheOperatorGoesToPayment() throws Exception {
        signIn("90001");
        StubServer.setPurchase("90001", "1005");
        PurchaseHistoryManagment.getInstance().PurchaseHistoryContentID = "1005";
        popover(4, R.id.btnMp3Download);
        until(() -> start.top() instanceof WebInternal);
        assertEquals(WebInternal.class, start.top().getClass());
        assertFalse(requested("/subscription/web/validate_download", ""));
    }

    @Test
    public void addToPlaylistOpensThePlaylistChoice() throws Exception {
        signIn("90001");
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        row.findViewById(R.id.imgShowPopoverItem).performClick();
        root.findViewById(R.id.btnAddPlaylist).performClick();
        Intent next = shadowOf(start.top().getApplication()).peekNextStartedActivity();
        assertEquals(Playlist_Selection.class.getName(), next.getComponent().getClassName());
        assertEquals("1001", next.getStringExtra("content_id"));
    }

    @Test
    public void shareToFacebookOpensTheSharePageWithTheSongLink() throws Exception {
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        row.findViewById(R.id.imgShowPopoverItem).performClick();
        root.findViewById(R.id.btnShare).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getListView().performItemClick(null, 0, 0);
        Intent share = shadowOf(start.top().getApplication()).getNextStartedActivity();
        assertEquals(FacebookShareActivity.class.getName(), share.getComponent().getClassName());
        Activity fb = Robolectric.buildActivity(FacebookShareActivity.class, share).setup().get();
        Intent web = shadowOf(fb).getNextStartedActivity();
        assertTrue(web.getDataString().startsWith("https://www.facebook.com/sharer/sharer.php?u="));
        assertTrue(web.getDataString().contains("songs.example%2Fsong%2F1001"));
    }

    @Test
    public void ringBackToneCallsTheToneCode() throws Exception {
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        row.findViewById(R.id.imgShowPopoverItem).performClick();
        root.findViewById(R.id.btnRBT).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent call = shadowOf(start.top().getApplication()).peekNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4567001", call.getDataString());
    }

    @Test
    public void theRadioBannerOpensTheRadioShelf() throws Exception {
        Fragment banner = banner();
        for (Fragment page : banner.getChildFragmentManager().getFragments()) {
            if (page != null && "4112".equals(page.getArguments().getString("category_id"))) {
                page.getView().findViewById(R.id.imageView).performClick();
            }
        }
        Intent radio = shadowOf(start.top().getApplication()).peekNextStartedActivity();
        assertEquals(RadioLvCActivity.class.getName(), radio.getComponent().getClassName());
        assertEquals("301", radio.getStringExtra("content_id"));
        until(() -> start.top() instanceof RadioLvCActivity && ((ListView) start.top().findViewById(R.id.listAlbum)).getChildCount() == 3);
        assertEquals("3 Songs", ((android.widget.TextView) start.top().findViewById(R.id.txtSecTitle)).getText().toString());
    }

    @Test
    public void theConcertBannerPlaysTheConcertStream() throws Exception {
        for (Fragment page : banner().getChildFragmentManager().getFragments()) {
            if (page != null && "601".equals(page.getArguments().getString("id_link"))) {
                page.getView().findViewById(R.id.imageView).performClick();
            }
        }
        until(() -> start.top() instanceof VDOStreamingDisplay
                && shadowOf((VideoView) start.top().findViewById(R.id.videoview_videoplayer)).getVideoPath() != null);
        VideoView video = (VideoView) start.top().findViewById(R.id.videoview_videoplayer);
        assertEquals("http://www.media-portal.example/proxy_stream/video/601.mp4", shadowOf(video).getVideoPath());
        assertFalse(start.top().isFinishing());
    }

    @Test
    public void aShelfThumbnailWithItsOwnQueryReachesTheImageServiceWhole() {
        ShelfContent item = new ShelfContent();
        item.setThumbnail("http://img1.example/music/1001.jpg?w=740&h=270");
        Uri asked = Uri.parse(item.getThumbnail(200));
        assertEquals("http://img1.example/music/1001.jpg?w=740&h=270", asked.getQueryParameter("url"));
        assertEquals("200", asked.getQueryParameter("w"));
    }

    /** Lets the stand-in answer the shelf's next page (offset 10) once with reply, then as usual. */
    private void nextPageOnce(Reply reply) {
        forgetNextPage();
        java.util.concurrent.atomic.AtomicBoolean used = new java.util.concurrent.atomic.AtomicBoolean();
        StubServer.get().register("api.tunes.example", "/cms/shelf", r -> "10".equals(r.param("offset"))
                && "id=966492".equals(r.param("condition")) && !used.getAndSet(true) ? reply : null);
    }

    /** Drops the next page that the app keeps in its file cache, from this test or an earlier one. */
    private void forgetNextPage() {
        java.io.File page = new com.androidquery.AQuery(start.top()).getCachedFile(shelf.getApiContentReceive(1));
        if (page != null) page.delete();
    }

    private void scrollToTheEnd() {
        shelf.onScroll(list, 0, items() + 1, items() + 1);
        shelf.onScrollStateChanged(list, 0);
    }

    @Test
    public void aPageThatRepeatsAShownSongAddsOnlyTheNewOne() throws Exception {
        nextPageOnce(Reply.json("{\"total\":12,\"content\":[{\"content_id\":\"1001\",\"title\":\"Sunrise Road\"},"
                + "{\"content_id\":\"1011\",\"title\":\"Eleven\"}]}"));
        try {
            scrollToTheEnd();
            until(() -> requested("/mystuff/web/iscontent", "1011"));
            start.settle(500);
            assertEquals(11, items());
        } finally {
            forgetNextPage();
        }
    }

    @Test
    public void aFailedPageIsAskedForAgainAtTheNextScroll() throws Exception {
        nextPageOnce(new Reply(500, "text/plain", new byte[0]));
        scrollToTheEnd();
        until(() -> requested("/cms/shelf", "offset=10"));
        start.settle(500);
        assertEquals(View.GONE, shelf.getView().findViewById(R.id.txtLoading).getVisibility());
        scrollToTheEnd();
        until(() -> items() == 12);
        assertEquals(12, items());
    }

    @Test
    public void anUnreadableFavouriteReplyStillEndsThePageLoad() throws Exception {
        java.util.concurrent.atomic.AtomicBoolean used = new java.util.concurrent.atomic.AtomicBoolean();
        StubServer.get().register("api.tunes.example", "/mystuff/web/iscontent/", r ->
                r.param("content", "").contains("1012") && !used.getAndSet(true) ? Reply.text("busy") : null);
        forgetNextPage();
        scrollToTheEnd();
        until(() -> used.get());
        start.settle(500);
        assertEquals(12, items());
        assertEquals(View.GONE, shelf.getView().findViewById(R.id.txtLoading).getVisibility());
    }

    @Test
    public void aShelfMadeAgainWhenTheScreenTurnsDrawsItsRowsForTheNewScreen() throws Exception {
        org.robolectric.android.controller.ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        screen.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, MusicShelfFragment.newInstance("Music", "966492", "2236318", null)).commitNow();
        screen.recreate();
        FragmentActivity turned = screen.get();
        ListView rows = (ListView) turned.getSupportFragmentManager().findFragmentById(android.R.id.content).getView().findViewById(R.id.listAlbum);
        until(() -> rows.getAdapter().getCount() > rows.getHeaderViewsCount());
        assertTrue(rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows).getContext() == turned);
    }

    @Test
    public void theBannerShowsItsPagesAgainWhenItsViewIsMadeAgain() throws Exception {
        Fragment banner = banner();
        shelf.getChildFragmentManager().beginTransaction().detach(banner).commitNow();
        shelf.getChildFragmentManager().beginTransaction().attach(banner).commitNow();
        ViewPager pager = (ViewPager) banner.getView().findViewById(R.id.pagerBanner);
        until(() -> pager.getAdapter() != null);
        assertEquals(3, pager.getAdapter() == null ? 0 : pager.getAdapter().getCount());
    }

    @Test
    public void theVideoBannerSaysSoWhenItsContentCannotBeHad() throws Exception {
        boolean[] down = {true};
        StubServer.get().register("api.tunes.example", "/cms/content/", r -> down[0] ? new Reply(500, "text/plain", new byte[0]) : null);
        try {
            ((ViewPager) banner().getView().findViewById(R.id.pagerBanner)).setCurrentItem(2);
            start.settle(300);
            for (Fragment page : banner().getChildFragmentManager().getFragments()) {
                if (page != null && "4113".equals(page.getArguments().getString("category_id"))) {
                    page.getView().findViewById(R.id.imageView).performClick();
                }
            }
            until(() -> "Fail!!".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("Fail!!", ShadowToast.getTextOfLatestToast());
        } finally {
            down[0] = false;
        }
    }
}
