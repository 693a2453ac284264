package com.alrovio.mobile.android.common.alrovio.mymusic.fw.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Adapter.ArtistsAdapter;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Entry.ArtistPosts;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.R;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.StartApp;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import stubs.server.Images;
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
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void aRecycledRowKeepsItsOwnArtistsPicture() throws Exception {
        StubServer.start();
        StubServer.get().register("img3.example", "/slow/", r -> {
            Thread.sleep(1500);
            return Images.png(30, 30);
        });
        StartApp start = new StartApp();
        Activity host = start.run(FragmentActivity.class.getName(), "", new ArrayList<String>());
        ArrayList<ArtistPosts> posts = new ArrayList<>();
        for (String picture : new String[] {"http://img3.example/slow/901.jpg", "http://img3.example/posts/902.jpg"}) {
            posts.add(new Gson().fromJson("{title: 'Nok Noi', picture: {thumbnail: '" + picture + "'}}", ArtistPosts.class));
        }
        RecyclerView.Adapter adapter = new ArtistsAdapter(posts, null);
        RecyclerView.ViewHolder row = adapter.createViewHolder(new FrameLayout(host), 0);
        adapter.bindViewHolder(row, 0);
        adapter.bindViewHolder(row, 1); // the row is recycled while the first picture still loads
        start.settle(3000);
        ImageView picture = (ImageView) row.itemView.findViewById(R.id.imgThum);
        assertEquals(100, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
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
