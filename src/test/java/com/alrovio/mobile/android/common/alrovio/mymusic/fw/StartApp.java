package com.alrovio.mobile.android.common.alrovio.mymusic.fw;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.server.StubServer;

/**
 * Starts the app under Robolectric as a device would, with the stand-in server, and plays the
 * system's part: it launches the activities the app starts (delivering results), creates and starts
 * its services, connects its bindings and idles the main looper between steps. It writes
 * target/screen.png and target/screen.txt (the top activity's class name).
 *
 * mvn -q test -Dtest=StartApp [-Dstart.activity=CLASS] [-Dstart.extras=key=value,...] [-Dstart.steps=FILE]
 * (an extra's value true or false is passed as a boolean)
 *
 * Steps, one a line: tap ID, type ID TEXT, back, wait MS, shot NAME.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private Application app;
    private Activity first;

    @Test
    public void start() throws Exception {
        String activity = System.getProperty("start.activity", "");
        String extras = System.getProperty("start.extras", "");
        String steps = System.getProperty("start.steps", "");
        run(activity, extras, steps.isEmpty() ? new ArrayList<String>() : Files.readAllLines(new File(steps).toPath()));
        if (steps.isEmpty() && !exited) {
            settle(6000); // with no steps, the screen a person sees once the app has started
        }
        shot("screen");
    }

    /** Starts the launcher, or the named activity with its extras, then runs the steps. */
    public Activity run(String activityClass, String extras, List<String> steps) throws Exception {
        StubServer.start();
        System.setProperty("robolectric.bindRealServices", "true");
        app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        if (info.requestedPermissions != null) {
            shadowOf(app).grantPermissions(info.requestedPermissions);
        }
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 10));
        Intent intent;
        if (activityClass.isEmpty()) {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        } else {
            intent = new Intent().setClassName(app, activityClass.startsWith(".") ? app.getPackageName() + activityClass : activityClass);
        }
        for (String pair : extras.split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                String value = pair.substring(eq + 1);
                if (value.equals("true") || value.equals("false")) { // a flag, as LinkParaHelper's reqLogin
                    intent.putExtra(pair.substring(0, eq), Boolean.parseBoolean(value));
                } else {
                    intent.putExtra(pair.substring(0, eq), value);
                }
            }
        }
        launch(intent, null, -1);
        settle(500);
        for (String line : steps) {
            step(line.trim());
        }
        return activities.isEmpty() ? null : top();
    }

    /** One step: tap ID, type ID TEXT, back, wait MS, shot NAME. After the app has left, none. */
    public void step(String line) throws Exception {
        if (line.isEmpty() || line.startsWith("#") || exited) {
            return;
        }
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(EXIT_WATCH);
        try {
            act(line);
        } catch (RuntimeException e) {
            if (!(e instanceof AppExit) && !(e.getCause() instanceof AppExit)) {
                throw e;
            }
            exited();
        } finally {
            System.setSecurityManager(before);
        }
    }

    /** True once the app has ended its process (System.exit). */
    public boolean exited;

    /** Thrown for the app's System.exit while a step runs: the process is the system's to end. */
    static final class AppExit extends SecurityException {
    }

    @SuppressWarnings("removal")
    private static final SecurityManager EXIT_WATCH = new SecurityManager() {
        @Override
        public void checkPermission(java.security.Permission perm) {
        }

        @Override
        public void checkExit(int status) {
            throw new AppExit();
        }
    };

    /** The app ended its process: its activities go, as on a device. */
    private void exited() {
        exited = true;
        System.out.println("StartApp: the app ended its process");
        for (int i = activities.size() - 1; i >= 0; i--) {
            activities.get(i).pause().stop().destroy();
        }
        activities.clear();
    }

    private void act(String line) throws Exception {
        String[] words = line.split("\\s+", 3);
        switch (words[0]) {
            case "tap":
                view(words[1]).performClick();
                break;
            case "type":
                ((TextView) view(words[1])).setText(words.length > 2 ? words[2] : "");
                break;
            case "back":
                // the key goes to the top window as on a device (an activity's onKeyDown sees it)
                View root = topWindow();
                root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                break;
            case "wait":
                settle(Long.parseLong(words[1]));
                return;
            case "shot":
                shot(words[1]);
                return;
            default:
                throw new IllegalArgumentException("unknown step: " + line);
        }
        settle(300);
    }

    /** Lets the app work for about ms milliseconds of real time, playing the system's part. */
    public void settle(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            boolean acted = true;
            while (acted) {
                acted = false;
                Intent next;
                while ((next = shadowOf(app).getNextStartedService()) != null) {
                    startService(next);
                    acted = true;
                }
                acted |= forward();
                acted |= finishActivities();
                shadowOf(Looper.getMainLooper()).idle();
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20)); // the app's clock runs too
        } while (System.currentTimeMillis() < end);
    }

    /**
     * Launches the activity the app started last (Robolectric keeps every start twice, with and
     * without its request code; both are taken). A request code of 0 or more returns its result
     * to the activity on top when it was asked.
     */
    private boolean forward() throws Exception {
        if (first == null) {
            return false;
        }
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(first).getNextStartedActivityForResult();
        shadowOf(app).getNextStartedActivity();
        if (started == null) {
            return false;
        }
        launch(started.intent, started.requestCode >= 0 && !activities.isEmpty() ? top() : null, started.requestCode);
        return true;
    }

    private final Map<Activity, Object[]> callers = new HashMap<>();

    private void launch(Intent intent, Activity caller, int requestCode) throws Exception {
        ComponentName component = intent.getComponent();
        if (component == null) {
            component = intent.resolveActivity(app.getPackageManager());
        }
        if (component == null || !component.getPackageName().equals(app.getPackageName())) {
            System.out.println("StartApp: left to the system: " + intent);
            return;
        }
        if (!activities.isEmpty()) {
            activities.get(activities.size() - 1).pause().stop();
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(component.getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent.setComponent(component)).setup();
        activities.add(controller);
        if (first == null) {
            first = controller.get();
        }
        if (caller != null) {
            callers.put(controller.get(), new Object[] {caller, requestCode});
        }
    }

    private boolean finishActivities() {
        boolean acted = false;
        for (int i = activities.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = activities.get(i);
            Activity activity = controller.get();
            if (!activity.isFinishing()) {
                continue;
            }
            boolean wasTop = i == activities.size() - 1;
            controller.pause().stop().destroy();
            activities.remove(i);
            Object[] caller = callers.remove(activity);
            if (caller != null) {
                shadowOf((Activity) caller[0]).receiveResult(new Intent(activity.getIntent()),
                        shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
            }
            if (wasTop && !activities.isEmpty()) {
                activities.get(activities.size() - 1).restart().start().resume();
            }
            acted = true;
        }
        return acted;
    }

    private void startService(Intent intent) throws Exception {
        Service service = service(intent);
        if (service != null) {
            service.onStartCommand(intent, 0, 1);
        }
    }

    /**
     * The one instance of a service: bindings are made by Robolectric's real bound services
     * (robolectric.bindRealServices), so a started service joins the same record.
     */
    private Service service(Intent intent) throws Exception {
        ComponentName component = intent.getComponent();
        if (component == null) {
            android.content.pm.ResolveInfo found = app.getPackageManager().resolveService(intent, 0);
            if (found == null) {
                System.out.println("StartApp: no service for " + intent);
                return null;
            }
            component = new ComponentName(found.serviceInfo.packageName, found.serviceInfo.name);
        }
        Object instrumentation = shadowOf(androidx.test.platform.app.InstrumentationRegistry.getInstrumentation());
        Object bound = field(org.robolectric.shadows.ShadowInstrumentation.class, instrumentation, "realBoundServices");
        @SuppressWarnings("unchecked")
        Map<ComponentName, Object> records = (Map<ComponentName, Object>) field(bound.getClass(), bound, "records");
        Object record = records.get(component);
        if (record == null) {
            Constructor<?> make = Class.forName(bound.getClass().getName() + "$ServiceRecord").getDeclaredConstructor(ComponentName.class);
            make.setAccessible(true);
            record = make.newInstance(component);
            records.put(component, record);
        }
        Service service = (Service) field(record.getClass(), record, "service");
        if (service == null) {
            @SuppressWarnings("unchecked")
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(component.getClassName());
            service = Robolectric.buildService(type, intent).create().get();
            Field f = record.getClass().getDeclaredField("service");
            f.setAccessible(true);
            f.set(record, service);
        }
        return service;
    }

    private static Object field(Class<?> type, Object owner, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** The top activity, or null when every activity has finished. */
    public Activity top() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1).get();
    }

    /** The topmost window's root view: a dialog over the activity, or the activity itself. */
    public View topWindow() {
        String[] names = WindowManagerGlobal.getInstance().getViewRootNames();
        for (int i = names.length - 1; i >= 0; i--) {
            View root = WindowManagerGlobal.getInstance().getRootView(names[i]);
            if (root != null && root.isShown()) {
                return root;
            }
        }
        return activities.isEmpty() ? null : top().getWindow().getDecorView();
    }

    /** The first WebView in v's view tree, or null. */
    public static WebView webView(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = webView(((ViewGroup) v).getChildAt(i));
            if (w != null) {
                return w;
            }
        }
        return null;
    }

    /** The view with the given id name in the top window (or, failing that, the top activity). */
    public View view(String idName) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        View root = topWindow();
        View found = root == null ? null : root.findViewById(id);
        if (found == null) {
            found = top().findViewById(id);
        }
        if (found == null) {
            throw new IllegalStateException("no view " + idName + " on " + top().getClass().getName());
        }
        return found;
    }

    /** Writes target/NAME.png of the top window and target/NAME.txt with the top activity's name. */
    public void shot(String name) throws Exception {
        View root = activities.isEmpty() ? null : topWindow();
        new File("target").mkdirs();
        new File("target/" + name + ".png").delete();
        if (root != null && root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        String activity = activities.isEmpty() ? "(none)" : top().getClass().getName();
        Files.write(new File("target/" + name + ".txt").toPath(), Arrays.asList(activity));
        System.out.println("StartApp: " + name + ": " + activity);
    }
}
