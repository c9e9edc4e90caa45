/*
 * Weakly forwards update-ready and update-cancelled notices to an UpdaterView.Listener that is
 * also given to the WeakListenerBase constructor. Each call reads the reference once and is
 * skipped if the listener is gone.
 */
package app.listener;

import com.norvatra.dragon.network.Version;

import java.io.File;
import java.lang.ref.WeakReference;

import app.presenter.UpdaterView;
import app.presenter.UpdaterView.Listener;

public class WeakVersionListener extends WeakListenerBase implements UpdaterView.Listener{

    private final WeakReference listenerRef;

    public WeakVersionListener(UpdaterView.Listener listener) {
        super(listener);
        listenerRef = new WeakReference(listener);
    }

    /**
     * The File and the Version are forwarded as given; if the listener has been collected, the
     * ready update goes unreported.
     */
    @Override
    public void onUpdateReady(File file, Version version) {
        Listener listener = (Listener) listenerRef.get();
        if (listener != null) {
            listener.onUpdateReady(file, version);
        }
    }

    @Override
    public void onUpdateCancelled() {
        Listener listener = (Listener) listenerRef.get();
        if (listener != null) {
            listener.onUpdateCancelled();
        }
    }
}
