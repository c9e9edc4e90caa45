/*
 * Connects an updater screen to the event bus. State changes and download requests go out as
 * events, and the download's success or failure comes back to the listener. The Version given to
 * the constructor is attached to each download request and handed back with the ready file. The
 * listener is stored wrapped in WeakVersionListener and is called only from the two main-thread
 * handlers.
 */
package app.presenter;

import com.norvatra.dragon.events.cloud.updater.UpdateDownloaderFailureResponse;
import com.norvatra.dragon.events.cloud.updater.UpdateDownloaderRequest;
import com.norvatra.dragon.events.cloud.updater.UpdateDownloaderSuccessResponse;
import com.norvatra.dragon.events.cloud.updater.UpdateStateChangedRequest;
import com.norvatra.dragon.model.analytics.events.UpdaterAnalyticEvent;
import com.norvatra.dragon.network.Version;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.listener.WeakVersionListener;

public class UpdateDownloadPresenter extends BasePresenter implements UpdaterView {

    private final transient UpdaterView.Listener updater;
    private final Version version;

    public UpdateDownloadPresenter(UpdaterView.Listener updater, EventBus bus, Version version) {
        super(bus);
        this.updater = new WeakVersionListener(updater);
        this.version = version;
    }

    @Override
    public void onUpdateState(UpdaterAnalyticEvent.State state) {
        postEvent(new UpdateStateChangedRequest(state));
    }

    @Override
    public void onUpdateFile(File apkFile) {
        postEvent(new UpdateDownloaderRequest(apkFile, version));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(UpdateDownloaderSuccessResponse success) {
        // Reports the downloaded APK with the same version that the request carried.
        updater.onUpdateReady(success.getApkFile(), this.version);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(UpdateDownloaderFailureResponse failure) {
        updater.onUpdateCancelled();
    }
}
