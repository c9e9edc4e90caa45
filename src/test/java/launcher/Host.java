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
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvatra.stub.server.StubServer;

import data.NetworkSettings;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/**
 * What the device and the user's browser do for the app under Robolectric: the unit's model, the
 * stand-in server on the settings' default ports, a browser that signs in on the sign-in page, and
 * an activity manager that starts the activities and services the app asks for.
 */
public final class Host {
    public static final String USER = "field.user@example.com";
    public static final String PASSWORD = "field-pass";
    private static final String BROWSER = "org.example.browser";
    private static final String SERVER_URL = "http://127.0.0.1:8080/v1/";
    private static final String SIGN_IN_DOMAIN = "127.0.0.1:8443";

    private static StubServer server;

    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private String browserUser = USER;
    private String browserPassword = PASSWORD;

    /**
     * Must run before anything touches the application: the unit reports its own model, which the
     * application reads while it builds its graph.
     */
    public Host() {
        ShadowBuild.setModel("norvatra");
        newProcess();
    }

    /**
     * Each test is a fresh start of the app's process: the process-wide bus starts empty, without
     * the subscribers and sticky events of an earlier start.
     */
    private static void newProcess() {
        try {
            java.lang.reflect.Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The stand-in server, started once per run on the ports the settings name by default (the
     * application reads its settings while it starts, before a test could change them).
     */
    public static synchronized void startServer() {
        if (server == null) {
            StubServer started = new StubServer(new File(StubServer.DEFAULT_DATA));
            try {
                started.start(8080, 8443);
            } catch (java.net.BindException e) {
                // Already serving: started by an earlier test of this run, in another sandbox.
            } catch (Exception e) {
                throw new IllegalStateException("stand-in server could not start", e);
            }
            started.trustInThisJvm();
            server = started;
        }
    }

    /** Creates the application, with the settings pointing at the stand-in server. */
    public Application start() {
        startServer();
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);
        preferences.edit()
                .putString(NetworkSettings.SERVER_URL_KEY, SERVER_URL)
                .putString(NetworkSettings.LOG_HOST_KEY, SIGN_IN_DOMAIN)
                .putString(NetworkSettings.SIGN_IN_DOMAIN_KEY, SIGN_IN_DOMAIN)
                .commit();
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        installBrowser(app);
        return app;
    }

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
     * Runs the app until the condition holds: the main looper's clock moves on, background work
     * gets real time, and the activities and services the app starts are started.
     */
    public void runUntil(Supplier<Boolean> condition, Duration timeout) {
        long deadline = System.currentTimeMillis() + timeout.toMillis();
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            dispatchStarts();
            if (condition.get()) {
                return;
            }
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
        runUntil(() -> screen.isInstance(current()), Duration.ofSeconds(30));
        return (T) current();
    }

    /** The activity on top: the last one started that has not finished. */
    public Activity current() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i).get();
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                return activity;
            }
        }
        return null;
    }

    private void dispatchStarts() {
        Application app = RuntimeEnvironment.getApplication();
        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            startService(service);
        }
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            String target = next.getComponent() != null ? next.getComponent().getPackageName() : null;
            if (BROWSER.equals(target) || (next.getComponent() == null && isWeb(next.getData()))) {
                browse(next.getData());
            } else if (next.getComponent() != null) {
                startActivity(next);
            }
        }
        for (ActivityController<? extends Activity> controller : new ArrayList<>(activities)) {
            Activity activity = controller.get();
            if (activity.isFinishing() && !activity.isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
    }

    private static boolean isWeb(Uri uri) {
        return uri != null && ("https".equals(uri.getScheme()) || "http".equals(uri.getScheme()));
    }

    @SuppressWarnings("unchecked")
    private Activity startActivity(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // A single-task activity that is still running gets the intent instead of a new copy.
            for (ActivityController<? extends Activity> controller : activities) {
                Activity running = controller.get();
                if (running.getClass() == type && !running.isFinishing() && !running.isDestroyed()
                        && type.getName().startsWith("com.auth0.")) {
                    controller.newIntent(intent);
                    controller.resume();
                    return running;
                }
            }
            Activity top = current();
            if (top != null) {
                ActivityController<? extends Activity> covered = controllerOf(top);
                covered.pause();
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            activities.add(controller);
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
        if (!app.getPackageName().equals(intent.getComponent().getPackageName())
                && app.getPackageManager().resolveService(intent, 0) == null) {
            // Another app's service that is not installed on this unit: the system starts nothing.
            return;
        }
        try {
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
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
            if ("/authorize".equals(page.getPath())) {
                filledIn.appendQueryParameter("username", browserUser)
                        .appendQueryParameter("password", browserPassword);
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(filledIn.build().toString()).openConnection();
            connection.setInstanceFollowRedirects(false);
            int status = connection.getResponseCode();
            String location = connection.getHeaderField("Location");
            connection.disconnect();
            if (status / 100 == 3 && location != null) {
                Intent callback = new Intent(Intent.ACTION_VIEW, Uri.parse(location));
                callback.addCategory(Intent.CATEGORY_BROWSABLE);
                callback.setComponent(new ComponentName(RuntimeEnvironment.getApplication(),
                        "com.auth0.android.provider.RedirectActivity"));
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

    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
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
