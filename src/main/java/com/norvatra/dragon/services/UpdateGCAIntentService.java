/*
 * Checks whether a newer GCA build exists. start launches the service with the check action and
 * registers the caller's callback with UpdateGcaNotifier. On plus-model devices only,
 * onStartCommand queues a version request using the version code of the package named there, then
 * posts queueRunner, which sends the head request on the event bus or stops the service. A success
 * response compares versions: if the build is up to date it records status 1 and shows a toast,
 * otherwise it records 2 and opens the update screen. gcaSettings and updatePresenter are filled
 * through GcaServiceAccessor.
 */
package com.norvatra.dragon.services;

import app.capture.intent.UpdateAvailableIntent;

import app.dragon.helpers.AppVersion;

import updater.UpdateGcaNotifier;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.widget.Toast;

import androidx.annotation.Nullable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.norvatra.dragon.DragonApplication;
import com.norvatra.dragon.R;
import com.norvatra.dragon.events.cloud.updater.UpdateCheckerInfoFailureResponse;
import com.norvatra.dragon.events.cloud.updater.UpdateGcaCheckerInfoRequest;
import com.norvatra.dragon.events.cloud.updater.UpdateGcaCheckerInfoSuccessResponse;
import com.norvatra.dragon.events.cloud.updater.UpdateStateChangedRequest;
import com.norvatra.dragon.events.storage.CheckMoreUpdates;
import com.norvatra.dragon.model.analytics.events.UpdaterAnalyticEvent;
import com.norvatra.dragon.network.Version;

import app.device.DeviceProfile;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Service that checks for GCA software updates. Requests are queued and
 * posted to the event bus one at a time; the service stops once the queue is empty.
 */

public class UpdateGCAIntentService extends Service {

    /**
     * The only action that starts a check.
     */
    private static final String ACTION_CHECK = "com.norvatra.dragon.updater.action.CHECK_FOR_GCA_UPDATES";

    /**
     * Package-private so that GcaServiceAccessor in the same package can set it; read in
     * onStartCommand.
     */
    DeviceProfile gcaSettings;

    private EventBus updatePresenter;
    /**
     * Taken in onStartCommand from the package named there, not through getVersionCode(this) as
     * the field check does.
     */
    private int currentVersion;
    private Handler handler;
    /**
     * Holds request events, which are posted unchanged.
     */
    private Queue pendingRequests = new LinkedBlockingQueue();

    Runnable queueRunner = new Runnable() {
        @Override
        public void run() {

            // On a device that is not a plus model the queue stays empty, so the first run stops
            // the service straight away.
            if (pendingRequests.peek() != null) {
                updatePresenter.post(pendingRequests.poll());
            } else {
                // Clears pending runner posts before stopping.
                handler.removeCallbacksAndMessages(null);
                stopSelf();
            }
        }
    };

    private void handleVersionResult(Version result) {

        // Installed 7 against a result of 7 gives GCA_SUCCESS and status 1; installed 6 gives
        // GCA_FAILURE, status 2 and the update screen.
        if (currentVersion >= result.getVersion()) {
            updatePresenter.post(new UpdateStateChangedRequest(UpdaterAnalyticEvent.State.GCA_SUCCESS));

            UpdateGcaNotifier.setUpdateStatus(this, 1);

            Toast.makeText(this, getString(R.string.updatesuccessful,
                    getString(R.string.i_navigatedaccurate)), Toast.LENGTH_SHORT).show();

        } else {
            updatePresenter.post(new UpdateStateChangedRequest(UpdaterAnalyticEvent.State.GCA_FAILURE));
            UpdateGcaNotifier.setUpdateStatus(this, 2);
            Intent intent = new UpdateAvailableIntent(this, result);
            // Required to start an activity from a service context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    public static void start(Context context, UpdateGcaNotifier.UpdateGcaCallback callback) {
        Intent Service = new Intent(context, UpdateGCAIntentService.class);
        Service.setAction(ACTION_CHECK);
        context.startService(Service);
        UpdateGcaNotifier.registerCallback(context, callback);
    }

    public void setUpdatePresenter(EventBus updatePresenter) {
        this.updatePresenter = updatePresenter;
    }

    @Nullable @Override public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        handler = new Handler();
        // Injection must come before register, which uses updatePresenter.
        DragonApplication.getComponent(getApplicationContext()).inject(this);

        updatePresenter.register(this);
    }

    @Override
    public void onDestroy() {
        // Stops bus delivery to this instance.
        updatePresenter.unregister(this);
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(CheckMoreUpdates moreUpdatesEvent) {
        // Moves the queue on: the next request is sent, or the service stops when none is left.
        handler.post(queueRunner);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as on a sticky restart, starts no check and is not kept sticky.
        if (intent == null)
            return START_NOT_STICKY;
        final String action = intent.getAction();
        if (ACTION_CHECK.equals(action)) {
            if (gcaSettings.isPlusModel()) {
                // The version code comes from the package named by this literal.
                currentVersion = AppVersion.getVersionCodeForPackage(this, "com.norvatra.ntriptester");
                pendingRequests.add(new UpdateGcaCheckerInfoRequest(currentVersion));
            }
            handler.post(queueRunner);
            // The service is sticky even when nothing was queued; the posted runner then stops it.
            return START_STICKY;
        }
        return START_NOT_STICKY;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(UpdateCheckerInfoFailureResponse failureResponse) {
        // A failure only records status 0.
        UpdateGcaNotifier.setUpdateStatus(this, 0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(UpdateGcaCheckerInfoSuccessResponse updateGcaCheckerInfoSuccessResponse) {
        handleVersionResult(updateGcaCheckerInfoSuccessResponse.getVersion());
    }
}
