package com.alrovio.mobile.android.common.alrovio.mymusic.fw.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Fragments.Chile_Artists;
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
        StartApp start = ClipsTest.show(Chile_Artists.newInstance());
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
}
