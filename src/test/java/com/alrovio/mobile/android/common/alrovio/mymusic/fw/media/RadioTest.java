package com.alrovio.mobile.android.common.alrovio.mymusic.fw.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.GridView;

import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Activities.RadioPlayerActivity;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.R;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.StartApp;
import com.alrovio.mobile.android.media.MusicHelper.MusicPlayerReceiver;
import com.alrovio.mobile.android.media.MusicHelper.ServicesKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RadioTest {

    /** The icon row i shows: icon_play_radio or icon_pause_radio. */
    private static int icon(GridView grid, int i) {
        return shadowOf(grid.getChildAt(i).findViewById(R.id.image_play_pause).getBackground()).getCreatedFromResId();
    }

    /** Whether the player has fetched the station's stream page. */
    private static boolean streamed(String id) {
        return StubServer.get().requests().stream().anyMatch(r -> r.path.equals("/proxy_stream/page/" + id));
    }

    @Test
    public void radioTabStreamsATappedStationAndASecondTapStopsIt() throws Exception {
        StubServer.reset();
        StartApp start = ClipsTest.show(ClipsTest.tab("Chile_MusicRadio"));
        GridView grid = (GridView) start.view("child_radio_list");
        ClipsTest.until(start, () -> grid.getChildCount() == 4);
        assertEquals(4, grid.getChildCount());

        grid.performItemClick(grid.getChildAt(1), 1, grid.getAdapter().getItemId(1));
        ClipsTest.until(start, () -> streamed("302")); // after the tap's pause
        assertEquals(R.drawable.icon_pause_radio, icon(grid, 1));
        assertEquals(R.drawable.icon_play_radio, icon(grid, 0));
        assertTrue(streamed("302"));

        grid.performItemClick(grid.getChildAt(1), 1, grid.getAdapter().getItemId(1));
        ClipsTest.until(start, () -> icon(grid, 1) == R.drawable.icon_play_radio);
        assertEquals(R.drawable.icon_play_radio, icon(grid, 1));
    }

    @Test
    public void radioPlayerScreenSendsPlayPauseAndResume() {
        Activity screen = Robolectric.buildActivity(RadioPlayerActivity.class).setup().get();
        assertEquals(Arrays.asList(ServicesKey.ACTION_STOP(), "hmusic.movie.STOP", ServicesKey.ACTION_PLAY()), actions());
        screen.findViewById(R.id.btnPause).performClick();
        screen.findViewById(R.id.btnPlay).performClick();
        assertEquals(Arrays.asList(ServicesKey.ACTION_PAUSE(), ServicesKey.ACTION_RESUME()), actions());
    }

    /** The actions of the services started since the last call. */
    private static List<String> actions() {
        List<String> actions = new ArrayList<>();
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) actions.add(i.getAction());
        return actions;
    }

    @Test
    public void aRadioTabOpenedAgainShowsItsOwnScreensRows() throws Exception {
        StubServer.reset();
        StartApp first = ClipsTest.show(ClipsTest.tab("Chile_MusicRadio"));
        ClipsTest.until(first, () -> ((GridView) first.view("child_radio_list")).getChildCount() == 4);
        first.top().finish();
        StartApp second = ClipsTest.show(ClipsTest.tab("Chile_MusicRadio"));
        GridView grid = (GridView) second.view("child_radio_list");
        ClipsTest.until(second, () -> grid.getChildCount() == 4);
        assertEquals(4, grid.getChildCount());
        assertSame(second.top(), grid.getChildAt(0).getContext());
    }

    /** The station-state receivers registered now. */
    private static long receivers() {
        return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(w -> w.broadcastReceiver instanceof MusicPlayerReceiver).count();
    }

    /** The radio tab with its four stations shown, a station tapped, then the tab left. */
    private static StartApp tapAndLeave() throws Exception {
        StubServer.reset();
        Fragment tab = ClipsTest.tab("Chile_MusicRadio");
        StartApp start = ClipsTest.show(tab);
        GridView grid = (GridView) start.view("child_radio_list");
        ClipsTest.until(start, () -> grid.getChildCount() == 4);
        grid.performItemClick(grid.getChildAt(1), 1, grid.getAdapter().getItemId(1));
        tab.getFragmentManager().beginTransaction().remove(tab).commitNow();
        return start;
    }

    @Test
    public void leavingTheRadioTabReleasesItsStationReceiver() throws Exception {
        tapAndLeave();
        assertEquals(0, receivers());
    }

    @Test
    public void leavingTheRadioTabWithinATapsPauseIsSafe() throws Exception {
        tapAndLeave().settle(4000); // the tap's delayed play comes after the tab is gone
    }

    @Test
    public void leavingTheRadioTabBeforeItsStationsArriveIsSafe() throws Exception {
        StubServer.reset();
        Fragment tab = ClipsTest.tab("Chile_MusicRadio");
        StartApp start = ClipsTest.show(tab);
        tab.getFragmentManager().beginTransaction().remove(tab).commitNow();
        start.settle(2000); // the station list comes after the tab is gone
    }

    @Test
    public void theRadioTabShowsEachStationOnceWhenItsViewIsMadeAgain() throws Exception {
        StubServer.reset();
        Fragment tab = ClipsTest.tab("Chile_MusicRadio");
        StartApp start = ClipsTest.show(tab);
        ClipsTest.until(start, () -> ((GridView) start.view("child_radio_list")).getCount() == 4);
        tab.getFragmentManager().beginTransaction().detach(tab).commitNow();
        tab.getFragmentManager().beginTransaction().attach(tab).commitNow();
        start.settle(1500);
        assertEquals(4, ((GridView) start.view("child_radio_list")).getCount());
    }
}
