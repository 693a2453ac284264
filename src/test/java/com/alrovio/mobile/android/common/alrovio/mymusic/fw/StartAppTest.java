package com.alrovio.mobile.android.common.alrovio.mymusic.fw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.alrovio.mobile.android.media.DemoGenStreaming;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    @Test
    public void startsANamedActivityAndRunsItsSteps() throws Exception {
        StartApp start = new StartApp();
        Activity top = start.run(DemoGenStreaming.class.getName(), "", Arrays.asList("tap btnGenMV", "shot start-test"));
        assertEquals(DemoGenStreaming.class, top.getClass());
        assertTrue(((EditText) top.findViewById(R.id.txt_content_id)).getText().length() > 0);
        assertTrue(new File("target/start-test.png").length() > 0);
    }
}
