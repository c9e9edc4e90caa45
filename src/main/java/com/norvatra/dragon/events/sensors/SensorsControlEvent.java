/*
 * Enumerates commands that start or stop the app's Android services, each constant pairing one
 * Service class with one action. Callers pick a constant and call execute with a Context. execute
 * passes serviceClass() to startService or stopService, which build an explicit Intent for that
 * class and hand it to the Context. The compass, location and laser services each have a start and
 * a stop constant, while the version-check service has only a stop constant.
 */
package com.norvatra.dragon.events.sensors;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.norvatra.dragon.services.CompassService;
import com.norvatra.dragon.services.LaserService;
import com.norvatra.dragon.services.LocationService;
import com.norvatra.dragon.services.RockyVersionCheckService;

public enum SensorsControlEvent {

    /**
     * Start and stop constants for the same service return the same class, so a stop reaches the
     * component that the matching start launched.
     */
    START_COMPASS {
        @Override
        public void execute(Context context) {
            startService(context, serviceClass());
        }

        @Override
        public Class<? extends Service> serviceClass() {
            return CompassService.class;
        }
    },
    STOP_COMPASS {
        @Override
        public void execute(Context context) {
            stopService(context, serviceClass());
        }

        @Override
        public Class<? extends Service> serviceClass() {
            return CompassService.class;
        }
    },
    START_GPS {
        @Override
        public void execute(Context context) {
            startService(context, serviceClass());
        }

        @Override
        public Class<? extends Service> serviceClass() {
            return LocationService.class;
        }
    },
    STOP_GPS {
        @Override
        public void execute(Context context) {
            stopService(context, serviceClass());
        }

        @Override
        public Class<? extends Service> serviceClass() {
            return LocationService.class;
        }
    },
    START_LASER_SERVICE {
        @Override
        public void execute(Context context) {
            startService(context, serviceClass());
        }

        @Override
        public Class<? extends Service> serviceClass() {
            return LaserService.class;
        }
    },
    STOP_LASER_SERVICE {
        @Override
        public void execute(Context context) {
            stopService(context, serviceClass());
        }

        @Override
        public Class<? extends Service> serviceClass() {
            return LaserService.class;
        }
    },
    STOP_ROCKY_BOOTLOADER_SERVICE {
        @Override
        public void execute(Context context) {
            stopService(context, serviceClass());
        }

        @Override
        public Class<? extends Service> serviceClass() {
            return RockyVersionCheckService.class;
        }
    };

    /**
     * Performs this constant's action; the context both builds the Intent and sends it, so it must
     * not be null.
     */
    public abstract void execute(Context context);

    /**
     * Service class this constant acts on; each execute reads it here rather than naming the class
     * a second time.
     */
    public abstract Class<? extends Service> serviceClass();

    /**
     * Explicit Intent that names the component class directly, so no intent filter matching is
     * involved.
     */
    private Intent createIntent(Context context, Class<? extends Service> serviceClass){
        return new Intent(context, serviceClass );
    }

    /**
     * Public and accepts any Service class, so a call is not limited to this constant's own
     * serviceClass.
     */
    public void startService(Context context, Class<? extends Service> serviceClass){
        context.startService(createIntent(context, serviceClass));
    }

    /**
     * Context.stopService returns false when the service was not running; that result is discarded
     * here.
     */
    public void stopService(Context context, Class<? extends Service> serviceClass){
        context.stopService(createIntent(context, serviceClass));
    }
}
