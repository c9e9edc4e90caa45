package app.presenter;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.auth0.android.Auth0;
import com.auth0.android.authentication.AuthenticationAPIClient;
import com.auth0.android.result.Credentials;
import com.norvatra.dragon.events.cloud.DownloadDepartmentsRequest;
import com.norvatra.dragon.events.cloud.DownloadDepartmentsSuccessResponse;
import com.norvatra.dragon.events.cloud.LoginRequest;
import com.norvatra.dragon.form.Form2;
import com.norvatra.dragon.model.localStorage.LocalStorage;
import com.norvatra.stub.server.StubServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiFunction;

import app.asset.AssetResult;
import data.NetworkSettings;

/**
 * What the jobs tests share: the signed-in user they start from, screens recorded as proxies that
 * keep the last call of each of their methods, and a job created through the app's presenters.
 */
class RecordedScreens {
    static final String USER = "field.user@example.com";

    /**
     * Keeps only the last arguments per method name, so overloads share one entry. Concurrent
     * because presenters call screens from other threads while the test polls.
     */
    private final Map<String, Object[]> calls = new ConcurrentHashMap<>();
    private final List<Object> screens = new ArrayList<>();
    final Events events = new Events();
    private final EventBus bus;

    /** Signs the user in on the stand-in, gives them a seat and downloads their departments. */
    RecordedScreens(EventBus bus, LocalStorage local, NetworkSettings settings, StubServer server) throws Exception {
        this.bus = bus;
        // execute() signs in synchronously against the sign-in domain the settings hold.
        Credentials credentials = new AuthenticationAPIClient(new Auth0(settings.getSignInClientId(), settings.getSignInDomain()))
                .login(USER, "field-pass", "Username-Password-Authentication").execute();
        bus.post(new LoginRequest(credentials));
        // Waits up to 300 × 10 ms = 3 s for the session token.
        for (int i = 0; i < 300 && local.getSessionToken() == null; i++) {
            Thread.sleep(10);
        }
        server.grantSeat(USER);
        // Registered before the request is posted so that the response is seen.
        bus.register(events);
        bus.post(new DownloadDepartmentsRequest());
        // Waits up to 1000 × 10 ms = 10 s. If no response comes, nothing fails here; later awaits
        // do.
        for (int i = 0; i < 1000 && !events.has(DownloadDepartmentsSuccessResponse.class); i++) {
            Thread.sleep(10);
        }
    }

    /** A screen that records the last call of each of its methods. */
    <T> T screen(Class<T> type) {
        return screen(type, (name, args) -> null);
    }

    /** A screen that records its calls and answers the ones that return an object. */
    <T> T screen(Class<T> type, BiFunction<String, Object[], Object> answers) {
        T screen = type.cast(Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{type}, (proxy, method, args) -> {
            // Methods without parameters get null args. An empty array keeps awaitCall's result
            // non-null.
            Object[] given = args == null ? new Object[0] : args;
            calls.put(method.getName(), given);
            // Boolean methods always answer true. Every other call gets whatever answers returns.
            return method.getReturnType() == boolean.class ? true : answers.apply(method.getName(), given);
        }));
        // The presenters hold their screens weakly, as the screens' own lifecycle would.
        screens.add(screen);
        return screen;
    }

    Object[] awaitCall(String name) throws InterruptedException {
        // Up to 1000 × 10 ms = 10 s. Idling the main looper runs work the presenters post to the
        // main thread.
        for (int i = 0; i < 1000 && !calls.containsKey(name); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(name + " was not called; called: " + calls.keySet(), calls.get(name));
        // Removed so that the next await of the same name waits for a new call.
        return calls.remove(name);
    }

    /** Downloads the forms through the form list, then creates a job of the pole form. */
    AssetResult createJob(String name) throws InterruptedException {
        FormListPresenter forms = new FormListPresenter(screen(FormCaptureView.FormCaptureListener.class), bus);
        forms.onStart();
        forms.onResume();
        Form2 form = null;
        for (Form2 listed : (List<Form2>) awaitCall("onFormItemsChanged")[0]) {
            // If several forms share the uuid, the last one listed is used.
            if (listed.getUuid().equals("rev-pole-2")) form = listed;
        }
        assertNotNull(form);

        SaveJobPresenter create = new SaveJobPresenter(screen(CommonLoadView.class), bus);
        create.onStart();
        create.onFormSelected(form);
        // Padded with spaces on both sides.
        create.saveJob("  " + name + " ");
        return (AssetResult) awaitCall("onJobSaved")[0];
    }

    public static class Events {
        final List<Object> posted = new CopyOnWriteArrayList<>();

        @Subscribe
        public void onEvent(Object event) {
            posted.add(event);
        }

        boolean has(Class<?> type) {
            for (Object event : posted) {
                if (type.isInstance(event)) return true;
            }
            return false;
        }
    }
}
