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
 * so that a task left running by an earlier test does not hold this test's tasks back. The app's
 * crash handler ends its process with System.exit; that is refused here, as the test JVM is not
 * the app's to end (a crash in a background thread would otherwise end the whole run).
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
        if (System.getSecurityManager() == null) {
            System.setSecurityManager(CRASH_EXIT);
        }
        super.onCreate();
    }

    @SuppressWarnings("removal")
    private static final SecurityManager CRASH_EXIT = new SecurityManager() {
        @Override
        public void checkPermission(java.security.Permission perm) {
        }

        @Override
        public void checkExit(int status) {
            for (StackTraceElement e : Thread.currentThread().getStackTrace()) {
                if (e.getClassName().equals("com.alrovio.framework.springboard.UncaughtExceptionHandler")) {
                    throw new SecurityException("the app's crash handler ends the process");
                }
            }
        }
    };
}
