package com.norvatra.dragon;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.norvatra.dragon.events.AppInBackgroundEvent;
import com.norvatra.dragon.events.AppInForegroundEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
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
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        screen.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        EventBus.getDefault().unregister(this);
        assertEquals(AppInForegroundEvent.class, events.get(0));
        assertEquals(AppInBackgroundEvent.class, events.get(events.size() - 1));
    }
}
