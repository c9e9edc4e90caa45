package data;

import analytics.AnalyticsEvent;
import analytics.AnalyticsTracker;

import com.norvatra.dragon.DragonApplication;
import com.norvatra.dragon.events.AbstractBusRequest;
import com.norvatra.dragon.events.sensors.SensorsControlEvent;
import com.norvatra.dragon.model.localStorage.LocalStorage;
import com.norvatra.dragon.model.remoteStorage.RemoteStorage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the requests posted on the bus against local and remote storage: each one off the main
 * thread, one at a time, in the order they were posted. Also records the analytics events that
 * are posted on the bus.
 */
public class Repository {
    private final EventBus eventBus;
    private final LocalStorage localStorage;
    private final RemoteStorage remoteStorage;
    /**
     * A single thread runs requests strictly in posting order. Being a daemon, it does not keep
     * the JVM from exiting.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "bus-requests");
        thread.setDaemon(true);
        return thread;
    });

    public Repository(EventBus eventBus, LocalStorage localStorage, RemoteStorage remoteStorage) {
        this.eventBus = eventBus;
        this.localStorage = localStorage;
        this.remoteStorage = remoteStorage;
        // Registering in the constructor means a Repository handles bus events as soon as it
        // exists.
        eventBus.register(this);
    }

    /**
     * Queued as it is posted, so a request posted while another runs (also from inside one) waits
     * for it.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onRequest(AbstractBusRequest request) {
        executor.execute(() -> request.execute(eventBus, localStorage, remoteStorage));
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onSensorsControl(SensorsControlEvent event) {
        // This runs on the posting thread, not on the request queue, so it never waits behind
        // queued requests.
        event.execute(DragonApplication.getInstance());
    }

    /**
     * With ASYNC, the bus runs tracking on its own pool. Posters never wait for it, and the order
     * between events is not kept.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onAnalyticsEvent(AnalyticsEvent event) {
        AnalyticsTracker.track(event);
    }
}
