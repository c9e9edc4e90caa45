package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.dragon.helpers.NvManager2;

import butterknife.internal.DebouncingOnClickListener;

import com.android.internal.os.IIkeNvManagerService;
import com.norvatra.stub.server.StubServer;

import data.NetworkSettings;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import standin.device.DeviceStandIn;
import standin.device.GnssReceiver;
import standin.device.NvStoreService;

import upload.UploadQueue;

/**
 * What the device and the user's browser do for the app under Robolectric: the unit (an orca whose
 * hardware is the device stand-in, its GNSS receiver reporting while the host runs), the stand-in
 * server on the settings' default ports, a browser that signs in on the sign-in page, and an
 * activity manager that starts the activities and services the app asks for, hands each finished
 * screen's result to the screen that asked for it, and moves the main looper's clock at real time.
 */
public final class Host {
    /**
     * The name and password the browser enters on the sign-in page until signInAs changes them.
     */
    public static final String USER = "field.user@example.com";
    public static final String PASSWORD = "field-pass";
    private static final String BROWSER = "org.example.browser";
    /**
     * Port 8080 and port 8443 must match the ports startServer binds.
     */
    private static final String SERVER_URL = "http://127.0.0.1:8080/v1/";
    private static final String SIGN_IN_DOMAIN = "127.0.0.1:8443";

    /**
     * Static, so they outlive one Host: the server is kept for the run, and newUnit replaces the
     * unit.
     */
    private static StubServer server;
    private static DeviceStandIn unit;

    /**
     * Every screen started here, in start order. Finished ones stay in the list after they are
     * destroyed, so lookups scan backwards and skip them.
     */
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    /** For each screen started for a result: its request (intent, request code) and the screen that asked. */
    private final Map<Activity, ShadowActivity.IntentForResult> requests = new HashMap<>();
    /**
     * The screen that asked for each result, under the same keys as requests. Entries are removed
     * when the started screen finishes.
     */
    private final Map<Activity, Activity> callers = new HashMap<>();
    /**
     * Screens that a later one covered and stopped. A screen is removed when it is restarted or
     * finishes, so it is never stopped twice.
     */
    private final Set<Activity> stopped = new HashSet<>();
    private String browserUser = USER;
    private String browserPassword = PASSWORD;
    private GnssReceiver.Sink gps;
    /**
     * The wall time the main looper has been advanced to.
     */
    private long clock;
    /**
     * Starts at 0, so the first pass of runUntil reports a fix at once.
     */
    private long lastFix;

    /** Must run before anything touches the application: a fresh process. */
    public Host() {
        // JUnit makes a new test instance per test, so each test gets a fresh process.
        newProcess();
    }

    /**
     * The unit, in place before the application starts: an orca (Build.MODEL) whose hardware is a new
     * device stand-in (the last one is switched off) and whose NV store is the stand-in's.
     */
    public static DeviceStandIn newUnit() {
        ShadowBuild.setModel("orca");
        try {
            if (unit != null) {
                unit.close();
            }
            unit = new DeviceStandIn(Files.createTempDirectory("unit"), "2.1.0").install();
            ShadowServiceManager.addBinderService(NvManager2.SERVICE_NAME, IIkeNvManagerService.class,
                    new NvStoreService(new File("stubs/standin/device/data/nvstore.properties")));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return unit;
    }

    /** Where the unit's GNSS receiver reports: the platform's location service, GPS on. */
    public static GnssReceiver.Sink platformGps(Context context) {
        ShadowLocationManager locations = shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
        // The GPS provider counts as on, so the reported fixes are served as GPS.
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        return new GnssReceiver.Sink() {
            @Override
            public void onNmea(String sentence, long timestamp) {
                locations.simulateNmeaMessage(sentence, timestamp);
            }

            @Override
            public void onLocation(Location location) {
                locations.simulateLocation(location);
            }
        };
    }

    /**
     * Each test is a fresh start of the app's process: the process-wide bus starts empty, without
     * the subscribers and sticky events of an earlier start, and so does the upload queue;
     * ButterKnife's click debounce is on again (a click whose re-enable was dropped with an earlier
     * test's main looper would leave every button ignoring clicks).
     */
    public static void newProcess() {
        try {
            // EventBus.getDefault() builds a new instance when this static is null.
            java.lang.reflect.Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        UploadQueue.getInstance().clear();
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
    }

    /**
     * The stand-in server, started once per run on the ports the settings name by default (the
     * application reads its settings while it starts, before a test could change them).
     */
    public static synchronized void startServer() {
        if (server == null) {
            StubServer started = new StubServer(new File(StubServer.DEFAULT_DATA));
            try {
                // These ports must match SERVER_URL and SIGN_IN_DOMAIN.
                started.start(8080, 8443);
            } catch (java.net.BindException e) {
                // Already serving: started by an earlier test of this run, in another sandbox.
            } catch (Exception e) {
                throw new IllegalStateException("stand-in server could not start", e);
            }
            // This is reached after a BindException too. The object is kept and trusted either
            // way.
            started.trustInThisJvm();
            server = started;
        }
    }

    /** The stand-in server the settings point at. */
    public static StubServer server() {
        startServer();
        return server;
    }

    /** Creates the application on the unit, with the settings pointing at the stand-in server. */
    public Application start() {
        // The server starts first, then the unit, then the application. Under LazyApplication the
        // application is created by the call below.
        startServer();
        newUnit();
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);
        // commit writes synchronously, so the values are in place before launch.
        preferences.edit()
                .putString(NetworkSettings.SERVER_URL_KEY, SERVER_URL)
                .putString(NetworkSettings.LOG_HOST_KEY, SIGN_IN_DOMAIN)
                .putString(NetworkSettings.SIGN_IN_DOMAIN_KEY, SIGN_IN_DOMAIN)
                .commit();
        // Granted up front, because nothing here answers a permission request.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        installBrowser(app);
        gps = platformGps(app);
        // The looper clock starts now, so the first runUntil idles only for the time since start.
        clock = System.currentTimeMillis();
        return app;
    }

    /** The unit's hardware. */
    public DeviceStandIn device() {
        return unit;
    }

    /**
     * Applies to later sign-in pages only.
     */
    public void signInAs(String user, String password) {
        browserUser = user;
        browserPassword = password;
    }

    private void installBrowser(Context context) {
        ComponentName browser = new ComponentName(BROWSER, BROWSER + ".Browser");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(browser, filter);
        // A plain browser: it offers no custom-tabs service to bind to.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("android.support.customtabs.action.CustomTabsService");
    }

    /** Starts the manifest's launcher activity, as tapping the app's icon does. */
    public Activity launch() {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return startActivity(intent);
    }

    /**
     * Runs the app until the condition holds: the main looper's clock moves on by the real time that
     * has passed, as background work and the stand-ins take it, the unit's GNSS receiver reports
     * each second, and the activities and services the app starts are started.
     */
    public void runUntil(Supplier<Boolean> condition, Duration timeout) {
        long deadline = System.currentTimeMillis() + timeout.toMillis();
        while (true) {
            long now = System.currentTimeMillis();
            // Reports at most once per second of wall time.
            if (gps != null && now - lastFix >= 1000) {
                unit.gnss().report(gps, now);
                lastFix = now;
            }
            // Idles for the wall time since the last pass. Math.max keeps the duration from going
            // negative if the wall clock steps back.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(now - clock, 0)));
            // The clock never moves backwards.
            clock = Math.max(clock, now);
            // Runs after idling, so starts posted by the looper are handled in the same pass.
            dispatchStarts();
            if (condition.get()) {
                return;
            }
            // The condition is tested before the deadline, so at least one pass runs even with a
            // zero timeout.
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out; showing " + describe(current()));
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the app until the given screen is the one showing. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T runUntilShowing(Class<T> screen) {
        // Fails after 30 s, naming the screen then showing.
        runUntil(() -> screen.isInstance(current()), Duration.ofSeconds(30));
        return (T) current();
    }

    /** The activity on top: the last one started that has not finished. */
    public Activity current() {
        return top(activities.size());
    }

    private void dispatchStarts() {
        Application app = RuntimeEnvironment.getApplication();
        Intent service;
        // Services are started before activities.
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            startService(service);
        }
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            // Each start is logged twice, with its request code in the second log.
            Activity caller = current();
            ShadowActivity.IntentForResult request = caller != null ? shadowOf(caller).getNextStartedActivityForResult() : null;
            String target = next.getComponent() != null ? next.getComponent().getPackageName() : null;
            // Explicit browser starts, and component-less http or https starts, open in the
            // browser. Other component-less intents start nothing.
            if (BROWSER.equals(target) || (next.getComponent() == null && isWeb(next.getData()))) {
                browse(next.getData());
            } else if (next.getComponent() != null) {
                Activity started = startActivity(next);
                // A negative request code is a plain start that expects no result.
                if (request != null && request.requestCode >= 0) {
                    requests.put(started, request);
                    callers.put(started, caller);
                }
            }
        }
        // Scans top first, so a finishing screen above is handled before the screens beneath it.
        for (int i = activities.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = activities.get(i);
            Activity activity = controller.get();
            // Finished but not yet torn down. After destroy it is skipped on later passes.
            if (activity.isFinishing() && !activity.isDestroyed()) {
                ShadowActivity.IntentForResult request = requests.remove(activity);
                Activity caller = callers.remove(activity);
                // A covered screen was already paused and stopped when it was covered.
                boolean covered = stopped.remove(activity);
                if (!covered) {
                    controller.pause();
                }
                // The screen beneath comes back when nothing else covers it: restart, start, the
                // result of the screen it started for one, resume.
                Activity uncovered = top(i);
                // Only a screen now on top that was stopped comes back. It comes back once,
                // because the removal clears its entry.
                if (uncovered != null && uncovered == current() && stopped.remove(uncovered)) {
                    ActivityController<? extends Activity> beneath = controllerOf(uncovered);
                    beneath.restart();
                    // The result goes only to the screen that asked, between restart and resume.
                    if (request != null && caller == uncovered) {
                        shadowOf(uncovered).receiveResult(request.intent, shadowOf(activity).getResultCode(),
                                shadowOf(activity).getResultIntent());
                    }
                    beneath.resume();
                }
                if (!covered) {
                    controller.stop();
                }
                controller.destroy();
            }
        }
    }

    /** The screen on top of the first count screens started: the last of them that is not finishing. */
    private Activity top(int count) {
        // Looks at indexes below count only, so top(i) is the screen beneath index i.
        for (int i = count - 1; i >= 0; i--) {
            Activity activity = activities.get(i).get();
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                return activity;
            }
        }
        return null;
    }

    private static boolean isWeb(Uri uri) {
        return uri != null && ("https".equals(uri.getScheme()) || "http".equals(uri.getScheme()));
    }

    @SuppressWarnings("unchecked")
    private Activity startActivity(Intent intent) {
        try {
            // Only com.auth0 screens are treated as single-task, and only one that has not
            // finished receives the intent.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // A single-task activity that is still running gets the intent instead of a new copy.
            for (ActivityController<? extends Activity> controller : activities) {
                Activity running = controller.get();
                if (running.getClass() == type && !running.isFinishing() && !running.isDestroyed()
                        && type.getName().startsWith("com.auth0.")) {
                    controller.newIntent(intent);
                    if (stopped.remove(running)) {
                        controller.restart();
                    }
                    controller.resume();
                    return running;
                }
            }
            // Pause the old top, set up the new screen, then stop the old top.
            Activity top = current();
            ActivityController<? extends Activity> covered = top != null ? controllerOf(top) : null;
            if (covered != null) {
                covered.pause();
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            activities.add(controller);
            if (covered != null) {
                covered.stop();
                stopped.add(top);
            }
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError("no such activity: " + intent, e);
        }
    }

    private ActivityController<? extends Activity> controllerOf(Activity activity) {
        for (ActivityController<? extends Activity> controller : activities) {
            if (controller.get() == activity) {
                return controller;
            }
        }
        throw new AssertionError("not started here: " + activity);
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        // This app's own services are always started. Another package's service is started only if
        // it resolves.
        if (!app.getPackageName().equals(intent.getComponent().getPackageName())
                && app.getPackageManager().resolveService(intent, 0) == null) {
            // Another app's service that is not installed on this unit: the system starts nothing.
            return;
        }
        try {
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            // Every start builds a new service instance, with flags 0 and start id 1.
            Robolectric.buildService(type, intent).create().startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            throw new AssertionError("no such service: " + intent, e);
        }
    }

    /**
     * The browser: the sign-in page is filled in with the user's name and password, and the page
     * it is sent on to (the app's callback) is opened as the browser would.
     */
    private void browse(Uri page) {
        try {
            Uri.Builder filledIn = page.buildUpon();
            // Only the /authorize page gets the credentials, as query parameters.
            if ("/authorize".equals(page.getPath())) {
                filledIn.appendQueryParameter("username", browserUser)
                        .appendQueryParameter("password", browserPassword);
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(filledIn.build().toString()).openConnection();
            // The redirect is not followed, so its Location (the app's callback) is read rather
            // than fetched.
            connection.setInstanceFollowRedirects(false);
            int status = connection.getResponseCode();
            String location = connection.getHeaderField("Location");
            connection.disconnect();
            // Only a 3xx reply with a Location opens anything.
            if (status / 100 == 3 && location != null) {
                Intent callback = new Intent(Intent.ACTION_VIEW, Uri.parse(location));
                callback.addCategory(Intent.CATEGORY_BROWSABLE);
                callback.setComponent(new ComponentName(RuntimeEnvironment.getApplication(),
                        "com.auth0.android.provider.RedirectActivity"));
                // Started directly, so no result request is recorded for it.
                startActivity(callback);
            }
        } catch (Exception e) {
            throw new AssertionError("browser could not open " + page, e);
        }
    }

    /** The screen as text: its activity and the texts of its visible views. */
    public static String describe(Activity activity) {
        if (activity == null) {
            return "(no activity)";
        }
        StringBuilder out = new StringBuilder(activity.getClass().getName());
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        for (String text : texts) {
            out.append("\n  ").append(text);
        }
        return out.toString();
    }

    /**
     * Texts appear in depth-first view order, as in describe.
     */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        // An INVISIBLE or GONE view hides all of its children too.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Empty texts are left out.
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
