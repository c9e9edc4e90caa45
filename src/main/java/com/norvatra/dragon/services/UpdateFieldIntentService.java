/*
 * Checks whether a newer field software build exists. start launches the service with the check
 * action and registers the caller's callback with UpdateFieldNotifier. onStartCommand reads the
 * app's version code, queues one request and posts queueRunner, which sends the request on the
 * event bus. A success response compares versions: if the app is up to date it records status 1
 * and shows a toast, otherwise it records 2 and opens the update screen. A CheckMoreUpdates event
 * runs queueRunner again, which stops the service once nothing is left.
 */
package com.norvatra.dragon.services;

import app.capture.intent.UpdateAvailableIntent;

import app.dragon.helpers.AppVersion;

import updater.UpdateFieldNotifier;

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
import com.norvatra.dragon.events.cloud.updater.UpdateFieldCheckerInfoRequest;
import com.norvatra.dragon.events.cloud.updater.UpdateFieldCheckerInfoSuccessResponse;
import com.norvatra.dragon.events.cloud.updater.UpdateStateChangedRequest;
import com.norvatra.dragon.events.storage.CheckMoreUpdates;
import com.norvatra.dragon.model.analytics.events.UpdaterAnalyticEvent;
import com.norvatra.dragon.network.Version;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Service that checks for field software updates. Requests are queued and
 * posted to the event bus one at a time; the service stops once the queue is empty.
 */

public class UpdateFieldIntentService extends Service {

    /**
     * Only intents with this action queue a check.
     */
    private static final String ACTION_CHECK = "com.norvatra.dragon.updater.action.CHECK_FOR_FIELD_UPDATES";

    private EventBus updatePresenter;
    /**
     * Set in onStartCommand and compared in handleVersionResult; a response that arrives with no
     * prior start compares against 0.
     */
    private int currentVersion;
    private Handler handler;
    /**
     * Holds event objects, which are posted to the bus unchanged.
     */
    private Queue pendingRequests = new LinkedBlockingQueue();

    Runnable queueRunner = new Runnable() {
        @Override
        public void run() {

        // Runs on the handler's thread, which is the main thread because the handler is made in
        // onCreate, so peek and poll see the same head.
        if (pendingRequests.peek() != null) {
            updatePresenter.post(pendingRequests.poll());
        } else {
            // Drops any queued runner posts before the service stops.
            handler.removeCallbacksAndMessages(null);
            stopSelf();
        }
    }};

    public static void start(Context context, UpdateFieldNotifier.UpdateFieldCallback callback) {
        Intent service = new Intent(context, UpdateFieldIntentService.class);
        service.setAction(ACTION_CHECK);
        context.startService(service);
        UpdateFieldNotifier.registerCallback(context, callback);
    }

    public void handleVersionResult(Version result) {

        // Equal versions count as up to date: installed 42 against a result of 42 gives success,
        // while 41 against 42 opens the update screen.
        if (currentVersion >= result.getVersion()) {
            updatePresenter.post(new UpdateStateChangedRequest(UpdaterAnalyticEvent.State.FIELD_SUCCESS));

            UpdateFieldNotifier.setUpdateStatus(UpdateFieldIntentService.this, 1);

            Toast.makeText(this, getString(R.string.updatesuccessful,
                    getString(R.string.field_software)), Toast.LENGTH_SHORT).show();

        } else {
            updatePresenter.post(new UpdateStateChangedRequest(UpdaterAnalyticEvent.State.FIELD_FAILURE));
            UpdateFieldNotifier.setUpdateStatus(UpdateFieldIntentService.this, 2);
            Intent intent = new UpdateAvailableIntent(this, result);
            // Needed because the activity is started from a service, not from an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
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
        // Injection runs first because the register call below uses updatePresenter.
        DragonApplication.getComponent(getApplicationContext()).inject(this);

        updatePresenter.register(this);
    }

    @Override
    public void onDestroy() {
        // Unregistering stops the bus from delivering responses to a stopped service.
        updatePresenter.unregister(this);
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(UpdateFieldCheckerInfoSuccessResponse versionResponse) {
        handleVersionResult(versionResponse.getVersion());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restarted sticky service can receive a null intent; in that case nothing is queued and
        // the service is not kept sticky.
        if (intent == null)
            return START_NOT_STICKY;
        final String action = intent.getAction();
        if (ACTION_CHECK.equals(action)) {
            currentVersion = AppVersion.getVersionCode(this);
            pendingRequests.add(new UpdateFieldCheckerInfoRequest(currentVersion));
            handler.post(queueRunner);
            // START_STICKY asks the system to recreate the service if it is killed while the check
            // is pending.
            return START_STICKY;
        }
        return START_NOT_STICKY;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(CheckMoreUpdates moreUpdatesEvent) {
        // Each such event sends the next queued request, or stops the service when the queue is
        // empty.
        handler.post(queueRunner);
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(UpdateCheckerInfoFailureResponse failureResponse) {
        // A failed lookup only records status 0.
        UpdateFieldNotifier.setUpdateStatus(this, 0);
    }

}
