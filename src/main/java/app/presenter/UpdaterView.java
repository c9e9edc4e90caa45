/*
 * Declares the callbacks an updater screen exchanges: the nested Listener reports a downloaded
 * update, with its file and version, or a cancellation, while the outer methods receive an
 * analytic update state and a download file.
 */
package app.presenter;

import com.norvatra.dragon.model.analytics.events.UpdaterAnalyticEvent;
import com.norvatra.dragon.network.Version;

import java.io.File;

public interface UpdaterView extends LifecycleCallbacks {

    interface Listener extends CommonView {
        /**
         * Fires when there is an update.
         */
        void onUpdateReady(File downloadFile, Version updateVersion);

        /**
         * Fires when update is cancelled.
         */
        void onUpdateCancelled();
    }

    /**
     * The state value comes from UpdaterAnalyticEvent.State.
     */
    void onUpdateState(UpdaterAnalyticEvent.State download);

    void onUpdateFile(File downloadFile);
}
