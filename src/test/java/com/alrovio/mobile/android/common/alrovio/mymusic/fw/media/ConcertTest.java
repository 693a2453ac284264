package com.alrovio.mobile.android.common.alrovio.mymusic.fw.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.alrovio.mobile.android.common.alrovio.mymusic.fw.StartApp;
import com.alrovio.mobile.android.media.VDOStreamingDisplay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ConcertTest {

    @Test
    public void concertPagerListsTheConcertsAndAnEventPlaysItsStream() throws Exception {
        StubServer.reset();
        StartApp start = ClipsTest.show(ClipsTest.tab("Chile_MusicConcert", "Concert"));
        ClipsTest.until(start, () -> ((ViewPager) start.view("viewpager")).getAdapter() != null
                && ((ListView) start.view("listView")).getChildCount() > 0);
        assertEquals(2, ((ViewPager) start.view("viewpager")).getAdapter().getCount());
        ListView events = (ListView) start.view("listView");
        assertEquals("Bangkok - Lumphini Park, 2017-05-01 19:00:00", ((TextView) events.getChildAt(0)).getText().toString());

        events.performItemClick(events.getChildAt(0), 0, 0); // the event plays its concert's stream
        ClipsTest.until(start, () -> start.top() instanceof VDOStreamingDisplay);
        assertEquals("601", start.top().getIntent().getStringExtra("content_id"));
        assertEquals("6011", start.top().getIntent().getStringExtra("product_id"));
        assertFalse(start.top().isFinishing());
    }

    @Test
    public void leavingTheConcertTabBeforeItsCatalogArrivesIsSafe() throws Exception {
        StubServer.reset();
        StartApp start = ClipsTest.show(ClipsTest.tab("Chile_MusicConcert", "Concert"));
        ClipsTest.until(start, () -> ((ViewPager) start.view("viewpager")).getAdapter() != null);
        FragmentActivity host = (FragmentActivity) start.top();
        Fragment again = ClipsTest.tab("Chile_MusicConcert", "Concert");
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, again).commitNow();
        host.getSupportFragmentManager().beginTransaction().remove(again).commitNow();
        start.settle(2000); // its reply comes to a screen that is gone
        assertEquals(2, ((ViewPager) start.view("viewpager")).getAdapter().getCount());
    }
}
