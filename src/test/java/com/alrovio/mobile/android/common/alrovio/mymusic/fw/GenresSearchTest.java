package com.alrovio.mobile.android.common.alrovio.mymusic.fw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Activities.GenresActivity;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Activities.SearchActivity;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Fragments.Chile_Genres;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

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
