/*
 * Pauses sensor services and later restarts them through the event bus. stopSensors posts a stop
 * event for each sensor service that is running and records the matching start event. A later
 * flushPending posts those start events and empties the list, so only services stopped here get
 * restarted. The pending list is shared static state.
 */
package app.dragon.helpers;

import android.app.ActivityManager;
import android.content.Context;

import com.norvatra.dragon.events.sensors.SensorsControlEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class SensorServiceController {
    private static final List<SensorsControlEvent> pendingEvents = new ArrayList<>();
    /**
     * Each stop event maps to the start event that undoes it. The key's serviceClass names the
     * service whose running state is checked.
     */
    private static final Map<SensorsControlEvent, SensorsControlEvent> stopToStartEvents = new HashMap<SensorsControlEvent, SensorsControlEvent>() {{
        put(SensorsControlEvent.STOP_COMPASS, SensorsControlEvent.START_COMPASS);
        put(SensorsControlEvent.STOP_LASER_SERVICE, SensorsControlEvent.START_LASER_SERVICE);
        put(SensorsControlEvent.STOP_GPS, SensorsControlEvent.START_GPS);
    }};

    private static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) return false;

        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) return true;
        }

        return false;
    }

    public static void flushPending(EventBus eventBus) {
        for (SensorsControlEvent event : pendingEvents)
            eventBus.post(event);
        pendingEvents.clear();
    }

    public static void stopSensors(Context context, EventBus eventBus) {
        // HashMap key order is unspecified, so stop events are posted in no fixed order.
        for (SensorsControlEvent stopEvent : stopToStartEvents.keySet()) {
            if (isServiceRunning(context, stopEvent.serviceClass())) {
                eventBus.post(stopEvent);
                pendingEvents.add(stopToStartEvents.get(stopEvent));
            }
        }
    }
}
