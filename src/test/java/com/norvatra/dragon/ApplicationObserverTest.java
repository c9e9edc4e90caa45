package com.norvatra.dragon;

import static org.junit.Assert.assertEquals;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.norvatra.dragon.events.AppInBackgroundEvent;
import com.norvatra.dragon.events.AppInForegroundEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The application reports on the bus when the app comes to the foreground and when it leaves it.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplicationObserverTest {
    private final List<Class<?>> events = new ArrayList<>();

    @Subscribe
    public void onEvent(AppInForegroundEvent event) {
        events.add(event.getClass());
    }

    @Subscribe
    public void onEvent(AppInBackgroundEvent event) {
        events.add(event.getClass());
    }

    @Test
    public void foregroundAndBackgroundArePosted() {
        EventBus.getDefault().register(this);
        // The process lifecycle moves as the system moves it when the app's screens come and go.
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        // Stopping first makes the ON_START below a real move into the foreground, whatever state
        // the process starts in.
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        // Drops anything posted while reaching the stopped state, so only the two moves under test
        // are checked.
        events.clear();
        process.handleLifecycleEvent(Lifecycle.Event.ON_START);
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        // Unregistered before asserting, so a failing assertion cannot leave this test subscribed
        // to the default bus.
        EventBus.getDefault().unregister(this);
        // Only the first and last events are checked, so extra events between the two moves do not
        // fail the test.
        assertEquals(AppInForegroundEvent.class, events.get(0));
        assertEquals(AppInBackgroundEvent.class, events.get(events.size() - 1));
    }
}
