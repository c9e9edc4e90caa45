/*
 * Turns app lifecycle changes and the system screen-off broadcast into EventBus posts: once
 * attached as a lifecycle observer, a stop posts a background event and a start posts a foreground
 * event, while the receiver registered at construction posts a screen-off event.
 */
package com.norvatra.dragon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.norvatra.dragon.events.AppInBackgroundEvent;
import com.norvatra.dragon.events.AppInForegroundEvent;
import com.norvatra.dragon.events.ScreenOffEvent;

import org.greenrobot.eventbus.EventBus;

public class ApplicationObserver implements LifecycleObserver {
    private final BroadcastReceiver screenOffReceiver;
    private final EventBus eventBus;


    public ApplicationObserver(EventBus eventBus, Context context) {
        this.eventBus = eventBus;
        IntentFilter screenOffIntentFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        this.screenOffReceiver = new ScreenOffReceiver();
        // Registering here means screen-off posts start as soon as the object exists, whether or
        // not it has been added to a lifecycle.
        context.registerReceiver(this.screenOffReceiver, screenOffIntentFilter);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    void onBackground() {
        eventBus.post(new AppInBackgroundEvent());
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    void onForeground() {
        eventBus.post(new AppInForegroundEvent());
    }

    /**
     * Non-static so each receiver can reach the enclosing instance's eventBus.
     */
    public class ScreenOffReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a screen-off action leads to a post; any other action is ignored.
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                eventBus.post(new ScreenOffEvent());
            }
        }
    }
}
