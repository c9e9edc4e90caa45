package standin.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.norvatra.dragon.events.sensors.SensorsControlEvent;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * Records what is posted on the app's bus; waits for an event while the main looper runs at the
 * pace of the wall clock.
 */
public class BusRecorder {
    /**
     * Copy-on-write, because events can be posted from other threads while await iterates.
     */
    private final List<Object> events = new CopyOnWriteArrayList<>();

    public BusRecorder() {
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onEvent(Object event) {
        events.add(event);
    }

    public <T> T await(Class<T> type, Predicate<T> condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        // Events are checked in the order received, so the first match wins, including matches
        // posted before await was called.
        while (System.currentTimeMillis() < end) {
            for (Object event : events) {
                if (type.isInstance(event) && condition.test(type.cast(event))) {
                    return type.cast(event);
                }
            }
            pause(10);
        }
        throw new AssertionError("no " + type.getSimpleName() + " within " + timeoutMillis + " ms");
    }

    public <T> T await(Class<T> type, long timeoutMillis) {
        return await(type, e -> true, timeoutMillis);
    }

    public <T> List<T> all(Class<T> type) {
        List<T> result = new CopyOnWriteArrayList<>();
        for (Object event : events) {
            if (type.isInstance(event)) {
                result.add(type.cast(event));
            }
        }
        return result;
    }

    /**
     * Lets the given time pass on the wall clock and on the main looper alike.
     */
    public static void pause(long millis) {
        // Advances in steps of at most 10 ms. pause(25) runs three steps, 30 ms in all; pause(3)
        // runs one 3 ms step; pause(0) runs none.
        for (long step = Math.min(millis, 10); millis > 0; millis -= step) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            try {
                Thread.sleep(step);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set and stops early.
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /**
     * Posts the control event on the app's bus and starts the service the app then asks the system
     * for, as the unit does.
     */
    public static ServiceController<? extends Service> start(SensorsControlEvent event) {
        EventBus.getDefault().post(event);
        // Read after the post, so it is the start the app's subscriber queued.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        return Robolectric.buildService(event.serviceClass(), intent).create().startCommand(0, 1);
    }

    public void close() {
        EventBus.getDefault().unregister(this);
        // Clears every sticky event on the bus, not only the ones recorded here.
        EventBus.getDefault().removeAllStickyEvents();
    }
}
