package com.alrovio.mobile.android.common.alrovio.mymusic.fw.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.alrovio.mobile.android.common.alrovio.mymusic.fw.R;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ArtistsTest {

    @Test
    public void artistsTabPagesThePostsAndOpensTheirLinks() throws Exception {
        StubServer.reset();
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(app.getPackageManager()).installPackage(facebook);
        StartApp start = ClipsTest.show(ClipsTest.tab("Chile_Artists"));
        ClipsTest.assertRow(start, 0, "Nok Noi: news 1");
        RecyclerView list = (RecyclerView) start.view("recyclerView");
        for (int pages = 2; pages <= 3; pages++) {
            int shown = pages == 2 ? 10 : 12;
            list.scrollBy(0, 100000);
            ClipsTest.until(start, () -> list.getAdapter().getItemCount() == shown);
            assertEquals(shown, list.getAdapter().getItemCount());
        }
        list.scrollToPosition(11);
        start.settle(300);
        ImageView noLink = (ImageView) list.findViewHolderForAdapterPosition(11).itemView.findViewById(R.id.btnFB);
        assertEquals(R.drawable.icon_fb_gray, shadowOf(noLink.getDrawable()).getCreatedFromResId());
        noLink.performClick();
        assertNull(shadowOf(app).peekNextStartedActivity());
        list.scrollToPosition(0);
        start.settle(300);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnTW).performClick();
        assertEquals("twitter://user?screen_name=noknoi", shadowOf(app).peekNextStartedActivity().getDataString());
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnFB).performClick();
        ClipsTest.until(start, () -> StubServer.get().requests().stream().anyMatch(r -> r.host.equals("graph.facebook.com")));
        assertTrue(StubServer.get().requests().stream().anyMatch(r -> r.host.equals("graph.facebook.com") && r.path.equals("/noknoi")));
    }

    @Test
    public void artistsAreListedOnceWhenTheTabViewIsMadeAgain() throws Exception {
        StubServer.reset();
        Fragment tab = ClipsTest.tab("Chile_Artists");
        StartApp start = ClipsTest.show(tab);
        ClipsTest.assertRow(start, 0, "Nok Noi: news 1");
        RecyclerView list = (RecyclerView) start.view("recyclerView");
        int first = list.getAdapter().getItemCount();
        list.scrollBy(0, 100000);
        ClipsTest.until(start, () -> list.getAdapter().getItemCount() > first);
        tab.getFragmentManager().beginTransaction().detach(tab).commitNow();
        tab.getFragmentManager().beginTransaction().attach(tab).commitNow();
        RecyclerView again = (RecyclerView) start.view("recyclerView");
        ClipsTest.until(start, () -> again.getAdapter().getItemCount() == first);
        start.settle(500);
        assertEquals(first, again.getAdapter().getItemCount());
    }
}
