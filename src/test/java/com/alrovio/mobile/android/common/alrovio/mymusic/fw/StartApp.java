package com.alrovio.mobile.android.common.alrovio.mymusic.fw;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Helper.PurchaseHistoryManagment;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Helper.QueueManagement;
import com.alrovio.mobile.android.common.alrovio.mymusic.fw.Helper.SyncOfflineManagment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowService;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubs.server.StubServer;

/**
 * Starts the app under Robolectric as a device would, with the stand-in server, and plays the
 * system's part: it launches the activities the app starts (delivering results), creates and starts
 * its services (a started one runs until the app stops it), connects its bindings, prepares the
 * videos its video views are given and idles the main looper between steps. The device has an IMEI
 * and a Wi-Fi connection. A named activity starts as from the splash, after the calls the splash
 * makes before its access check. It writes
 * target/screen.png and target/screen.txt (the top activity's class name).
 *
 * mvn -q test -Dtest=StartApp [-Dstart.activity=CLASS] [-Dstart.extras=key=value,...] [-Dstart.steps=FILE]
 * (an extra's value true or false is passed as a boolean)
 *
 * Steps, one a line: tap ID [N] (the Nth such view; an action bar item by its number), type ID TEXT,
 * back, wait MS, shot NAME.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private Application app;
    private Activity first;
    private boolean splash; // the named activity is yet to start, in the splash's place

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
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
        ConnectivityManager net = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (net.getActiveNetworkInfo() != null && net.getActiveNetworkInfo().isConnected()) { // unless a test took the network down
            shadowOf(net).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    ConnectivityManager.TYPE_MOBILE, 0, false, NetworkInfo.State.DISCONNECTED));
            shadowOf(net).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        }
        Intent intent;
        if (activityClass.isEmpty()) {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        } else {
            intent = new Intent().setClassName(app, activityClass.startsWith(".") ? app.getPackageName() + activityClass : activityClass);
            splash = true;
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

    /** The device's IMEI. */
    public static final String IMEI = "356938035643809";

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
                if (words[1].matches("\\d+")) { // an action bar item, by its number
                    shadowOf(top()).clickMenuItem(Integer.parseInt(words[1]));
                } else if (words.length > 2) { // the Nth view with that id, as the Nth row of a list
                    List<View> found = new ArrayList<>();
                    int id = app.getResources().getIdentifier(words[1], "id", app.getPackageName());
                    views(topWindow(), v -> v.getId() == id && v.isShown(), found);
                    click(found.get(Integer.parseInt(words[2]) - 1));
                } else {
                    click(view(words[1]));
                }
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
            idle();
            boolean acted = true;
            while (acted) {
                acted = false;
                Intent next;
                while ((next = shadowOf(app).getNextStartedService()) != null) {
                    startService(next);
                    acted = true;
                }
                acted |= stopServices();
                acted |= forward();
                acted |= finishActivities();
                acted |= !activities.isEmpty() && prepareVideos(top().getWindow().getDecorView());
                idle();
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20)); // the app's clock runs too
        } while (System.currentTimeMillis() < end);
    }

    /** Runs the main looper's due tasks; while the app re-posts (an animation), its clock moves on a frame. */
    private static void idle() {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (int tasks = 1; !main.isIdle(); tasks++) {
            main.runOneTask();
            if (tasks % 50 == 0) {
                ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(16));
            }
        }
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
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent.setComponent(component));
        if (splash) { // SplashActivity.onCreate's calls before its access check, in its order
            splash = false;
            QueueManagement.getInstance().checkCountry(controller.get());
            SyncOfflineManagment.getInstance().IntitSyncoffline(controller.get());
            PurchaseHistoryManagment.getInstance().IntitPurchaseHistory(controller.get());
        }
        controller.setup();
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

    /** Each service the app started, held by a connection of the system's own until the app stops it. */
    private final Map<Service, ServiceConnection> started = new HashMap<>();

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) throws Exception {
        Service service = service(intent);
        if (service != null) {
            if (!started.containsKey(service)) {
                ServiceConnection hold = new ServiceConnection() {
                    public void onServiceConnected(ComponentName name, android.os.IBinder binder) {
                    }

                    public void onServiceDisconnected(ComponentName name) {
                    }
                };
                Object bound = bound();
                Object record = records(bound).get(new ComponentName(app, service.getClass()));
                ((Set<ServiceConnection>) field(record.getClass(), record, "connections")).add(hold);
                ((Map<ServiceConnection, Object>) field(bound.getClass(), bound, "recordsByConnection")).put(hold, record);
                started.put(service, hold);
            }
            service.onStartCommand(intent, 0, 1);
        }
    }

    /** A started service the app stopped (stopSelf, stopService) ends with its last binding, as on a device. */
    private boolean stopServices() throws Exception {
        Set<String> stopped = new HashSet<>();
        for (Intent next; (next = shadowOf(app).getNextStoppedService()) != null; ) {
            ComponentName component = component(next);
            if (component != null) {
                stopped.add(component.getClassName());
            }
        }
        boolean acted = false;
        for (Iterator<Map.Entry<Service, ServiceConnection>> it = started.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<Service, ServiceConnection> held = it.next();
            ShadowService shadow = shadowOf(held.getKey());
            if (shadow.isStoppedBySelf() || stopped.contains(held.getKey().getClass().getName())) {
                setField(ShadowService.class, shadow, "selfStopped", false); // a later start holds it again
                it.remove();
                Object bound = bound();
                java.lang.reflect.Method unbind = bound.getClass().getDeclaredMethod("unbind", ServiceConnection.class);
                unbind.setAccessible(true);
                unbind.invoke(bound, held.getValue());
                acted = true;
            }
        }
        return acted;
    }

    /**
     * The one instance of a service: bindings are made by Robolectric's real bound services
     * (robolectric.bindRealServices), so a started service joins the same record.
     */
    private Service service(Intent intent) throws Exception {
        ComponentName component = component(intent);
        if (component == null) {
            System.out.println("StartApp: no service for " + intent);
            return null;
        }
        Object bound = bound();
        Map<ComponentName, Object> records = records(bound);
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
            setField(record.getClass(), record, "service", service);
        }
        return service;
    }

    /** The service an intent names, or the one that answers its action; null for none. */
    private ComponentName component(Intent intent) {
        if (intent.getComponent() != null) {
            return intent.getComponent();
        }
        android.content.pm.ResolveInfo found = app.getPackageManager().resolveService(intent, 0);
        return found == null ? null : new ComponentName(found.serviceInfo.packageName, found.serviceInfo.name);
    }

    /** Robolectric's real bound services (robolectric.bindRealServices). */
    private static Object bound() throws Exception {
        Object instrumentation = shadowOf(androidx.test.platform.app.InstrumentationRegistry.getInstrumentation());
        return field(org.robolectric.shadows.ShadowInstrumentation.class, instrumentation, "realBoundServices");
    }

    @SuppressWarnings("unchecked")
    private static Map<ComponentName, Object> records(Object bound) throws Exception {
        return (Map<ComponentName, Object>) field(bound.getClass(), bound, "records");
    }

    private static Object field(Class<?> type, Object owner, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    private static void setField(Class<?> type, Object owner, String name, Object value) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(owner, value);
    }

    private final Map<VideoView, String> prepared = new HashMap<>();

    /** A video view given a video prepares it, as the media player does any source (180 s long). */
    private boolean prepareVideos(View root) throws Exception {
        List<View> found = new ArrayList<>();
        views(root, v -> v instanceof VideoView, found);
        boolean acted = false;
        for (View v : found) {
            ShadowVideoView shadow = shadowOf((VideoView) v);
            String video = shadow.getVideoPath() != null ? shadow.getVideoPath() : shadow.getVideoURIString();
            if (video != null && shadow.getOnPreparedListener() != null && !video.equals(prepared.put((VideoView) v, video))) {
                MediaPlayer player = new MediaPlayer();
                player.setDataSource(video);
                player.prepare();
                shadow.setDuration(player.getDuration());
                shadow.getOnPreparedListener().onPrepared(player);
                acted = true;
            }
        }
        return acted;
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
        List<View> found = new ArrayList<>();
        views(v, w -> w instanceof WebView, found);
        return found.isEmpty() ? null : (WebView) found.get(0);
    }

    /** A finger's tap: a view that takes no clicks in a list's row taps the row, as on a device. */
    private static void click(View v) {
        for (View row = v; !v.isClickable() && row.getParent() instanceof View; row = (View) row.getParent()) {
            if (row.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) row.getParent();
                int position = list.getPositionForView(row);
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                return;
            }
            if (row.getParent() instanceof View && ((View) row.getParent()).isClickable()) { // a row of a RecyclerView
                ((View) row.getParent()).performClick();
                return;
            }
        }
        v.performClick();
    }

    /** Every view in v's tree that matches, in order. */
    private static void views(View v, java.util.function.Predicate<View> match, List<View> found) {
        if (match.test(v)) {
            found.add(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            views(((ViewGroup) v).getChildAt(i), match, found);
        }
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
