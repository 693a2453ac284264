package com.alrovio.mobile.android.common.alrovio.mymusic.fw;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.nio.IntBuffer;
import java.util.concurrent.Executors;

/**
 * The app's Application for the tests (robolectric.properties). Robolectric's native graphics
 * initialise themselves on first use; when that first use is several of the app's image threads
 * at once, the test JVM locks up or aborts. One decode on the main thread first, then the app.
 * Each test also gets its own serial AsyncTask executor (the platform's is one for the whole run),
 * so that a task left running by an earlier test does not hold this test's tasks back.
 */
public class TestAppController extends AppController {

    @Override
    public void onCreate() {
        Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        bitmap.copyPixelsToBuffer(IntBuffer.allocate(4));
        BitmapFactory.decodeByteArray(png.toByteArray(), 0, png.size());
        AsyncTask.setDefaultExecutor(Executors.newSingleThreadExecutor(task -> {
            Thread thread = new Thread(task, "AsyncTask");
            thread.setDaemon(true);
            return thread;
        }));
        super.onCreate();
    }
}
