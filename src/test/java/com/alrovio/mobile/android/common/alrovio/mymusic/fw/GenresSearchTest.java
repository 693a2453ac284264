package com.alrovio.mobile.android.common.alrovio.mymusic.fw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.AbsListView;
import android.widget.ListView;

import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Activities.GenresActivity;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Activities.SearchActivity;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Adapter.SearchListAdepter;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.ApiDirectory.MusicApi;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Fragments.Chile_Genres;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.ParserDataModel.SearchContent;
import com.androidquery.AQuery;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Fragments.SearchFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import stubs.server.Reply;
import stubs.server.Request;
import stubs.server.StubServer;

/** The genre buttons (hosted as Page_Music hosts them) and Search. */
@RunWith(RobolectricTestRunner.class)
public class GenresSearchTest {

    private final StartApp start = new StartApp();

    private void until(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            start.settle(100);
        }
    }

    private int rows() {
        return rows(start.top());
    }

    private int rows(Activity activity) {
        ListView list = (ListView) activity.findViewById(R.id.listAlbum);
        return list == null ? -1 : list.getAdapter().getCount() - list.getHeaderViewsCount();
    }

    @Test
    public void eachGenreButtonListsThatGenresSongs() throws Exception {
        FragmentActivity host = (FragmentActivity) start.run("android.support.v4.app.FragmentActivity", "", new ArrayList<String>());
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, Chile_Genres.newInstance()).commitNow();
        String[] buttons = {"btnPop", "btnRock", "btnRapHH", "btnJazz", "btnCountry", "btnOst", "btnAlternative", "btnRB", "btnDance", "btnJPop", "btnKPop"};
        int[] songs = {4, 4, 4, 3, 1, 2, 2, 1, 1, 1, 1}; // genres 1..11 of the data file
        for (int i = 0; i < buttons.length; i++) {
            start.view(buttons[i]).performClick();
            shadowOf(host.getApplication()).getNextStartedActivity();
            Intent opened = shadowOf(host).getNextStartedActivityForResult().intent;
            final Activity genre = Robolectric.buildActivity(GenresActivity.class, opened).setup().get();
            until(() -> rows(genre) > 0);
            assertEquals(buttons[i], songs[i], rows(genre));
        }
    }

    @Test
    public void searchListsMatchesNoneForNonsenseAndNothingForOneCharacter() throws Exception {
        StubServer.start();
        StubServer.reset();
        start.run(SearchActivity.class.getName(), "", Arrays.asList("type edtSearch river"));
        until(() -> rows() == 4);
        assertEquals(4, rows());
        start.step("type edtSearch zzzz");
        until(() -> rows() == 0 && start.top().findViewById(R.id.txtDataNotFound).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, start.top().findViewById(R.id.txtDataNotFound).getVisibility());
        start.step("type edtSearch r");
        start.settle(1000);
        assertEquals(0, rows());
        for (Request r : StubServer.get().requests()) {
            assertFalse(r.path.startsWith("/cms/search_song") && "r".equals(r.param("keyword")));
        }
    }

    @Test
    public void aGenreIsAskedForOverHttps() {
        String url = new MusicApi(RuntimeEnvironment.getApplication()).genres("2849", 0);
        assertTrue(url, url.startsWith("https://api.tunes.example/cms/song/"));
    }

    @Test
    public void searchSendsAKeywordWithAnAmpersandWhole() throws Exception {
        StubServer.start();
        StubServer.reset();
        start.run(SearchActivity.class.getName(), "", Arrays.asList("type edtSearch rock & roll"));
        until(() -> StubServer.get().requests().stream().anyMatch(r -> r.path.startsWith("/cms/search_song")));
        assertTrue(StubServer.get().requests().stream().anyMatch(r -> r.path.startsWith("/cms/search_song")));
        for (Request r : StubServer.get().requests()) {
            if (r.path.startsWith("/cms/search_song")) assertEquals("rock & roll", r.param("keyword"));
        }
    }

    @Test
    public void aRowThatShowedAMissingSongShowsTheMoreButtonForAFoundOne() throws Exception {
        Activity host = start.run("android.support.v4.app.FragmentActivity", "", new ArrayList<String>());
        SearchContent missing = new SearchContent(), found = new SearchContent();
        found.setTitle("Sunrise Road");
        SearchListAdepter adapter = new SearchListAdepter(host, new ArrayList<>(Arrays.asList(missing, found)), new AQuery(host), null);
        View row = adapter.getView(0, null, new FrameLayout(host));
        assertEquals(View.GONE, row.findViewById(R.id.imgShowPopoverItem).getVisibility());
        adapter.getView(1, row, new FrameLayout(host));
        assertEquals(View.VISIBLE, row.findViewById(R.id.imgShowPopoverItem).getVisibility());
    }

    /**
     * Has the stand-in find twelve songs for "many", ten a page; the second page's first request
     * fails when failNextPage is set.
     */
    private void twelveResults(boolean failNextPage) {
        java.util.concurrent.atomic.AtomicBoolean failed = new java.util.concurrent.atomic.AtomicBoolean(!failNextPage);
        StubServer.get().register("api.tunes.example", "/cms/search_song", r -> {
            if (!"many".equals(r.param("keyword"))) return null;
            boolean next = "10".equals(r.param("offset"));
            if (next && !failed.getAndSet(true)) return new Reply(500, "text/plain", new byte[0]);
            StringBuilder json = new StringBuilder("{\"total\":12,\"content\":[");
            for (int i = next ? 11 : 1; i <= (next ? 12 : 10); i++) {
                json.append(i == 1 || i == 11 ? "" : ",").append("{\"id\":").append(7000 + i).append(",\"title\":\"Many ").append(i).append("\"}");
            }
            return Reply.json(json.append("]}").toString());
        });
    }

    private SearchFragment searchAndScrollToTheEnd() throws Exception {
        StubServer.start();
        StubServer.reset();
        start.run(SearchActivity.class.getName(), "", Arrays.asList("type edtSearch many"));
        until(() -> rows() == 10);
        SearchFragment search = (SearchFragment) ((FragmentActivity) start.top()).getSupportFragmentManager().findFragmentById(R.id.search_fragment);
        ListView list = (ListView) start.top().findViewById(R.id.listAlbum);
        search.onScroll(list, 0, 10, 10);
        search.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        return search;
    }

    @Test
    public void aFailedNextSearchPageIsAskedForAgain() throws Exception {
        StubServer.start();
        twelveResults(true);
        SearchFragment search = searchAndScrollToTheEnd();
        until(() -> StubServer.get().requests().stream().anyMatch(r -> "10".equals(r.param("offset"))));
        start.settle(500);
        assertEquals(View.GONE, start.top().findViewById(R.id.txtLoading).getVisibility());
        ListView list = (ListView) start.top().findViewById(R.id.listAlbum);
        search.onScroll(list, 0, 10, 10);
        search.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        until(() -> rows() == 12);
        assertEquals(12, rows());
    }

    @Test
    public void aNewSearchViewAfterTheSecondPageShowsEachSongOnce() throws Exception {
        StubServer.start();
        twelveResults(false);
        SearchFragment search = searchAndScrollToTheEnd();
        until(() -> rows() == 12);
        android.support.v4.app.FragmentManager fm = ((FragmentActivity) start.top()).getSupportFragmentManager();
        fm.beginTransaction().detach(search).commitNow();
        fm.beginTransaction().attach(search).commitNow();
        start.settle(2000);
        assertEquals(12, rows());
    }

    @Test
    public void aThumbnailWithNoSongInfoShowsTheUnavailableDialog() throws Exception {
        StubServer.start();
        StubServer.reset();
        java.util.concurrent.atomic.AtomicBoolean used = new java.util.concurrent.atomic.AtomicBoolean();
        StubServer.get().register("api.tunes.example", "/cms/content/", r -> used.getAndSet(true) ? null : Reply.json("null"));
        start.run(SearchActivity.class.getName(), "", Arrays.asList("type edtSearch river"));
        until(() -> rows() == 4);
        ListView list = (ListView) start.top().findViewById(R.id.listAlbum);
        list.getAdapter().getView(0, null, list).findViewById(R.id.image).performClick();
        until(() -> used.get() && ShadowAlertDialog.getLatestAlertDialog() != null);
        start.settle(500);
        assertEquals(start.top().getString(R.string.msg_music_not_available),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void retypingAQueryAfterOneCharacterListsItsMatchesAgain() throws Exception {
        StubServer.start();
        StubServer.reset();
        start.run(SearchActivity.class.getName(), "", Arrays.asList("type edtSearch river"));
        until(() -> rows() == 4);
        start.step("type edtSearch r");
        start.settle(1000);
        start.step("type edtSearch river");
        until(() -> rows() == 4);
        assertEquals(4, rows());
    }
}
