package com.alrovio.mobile.android.common.alrovio.mymusic.fw;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.nio.IntBuffer;

/**
 * The app's Application for the tests (robolectric.properties). Robolectric's native graphics
 * initialise themselves on first use; when that first use is several of the app's image threads
 * at once, the test JVM locks up or aborts. One decode on the main thread first, then the app.
 */
public class TestAppController extends AppController {

    @Override
    public void onCreate() {
        Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        bitmap.copyPixelsToBuffer(IntBuffer.allocate(4));
        BitmapFactory.decodeByteArray(png.toByteArray(), 0, png.size());
        super.onCreate();
    }
}
