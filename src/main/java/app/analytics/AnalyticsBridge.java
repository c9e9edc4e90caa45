/*
 * Passes event logging and listener registration straight to the wrapped delegate, adding no
 * checks or changes of its own.
 */
package app.analytics;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.W0_2;

import measurement.NvManagerService;

public class AnalyticsBridge {

    private final W0_2 delegate;

    public AnalyticsBridge(W0_2 delegate) {
        this.delegate = delegate;
    }

    public void logEvent(String name, String params, Bundle bundle) {
        delegate.E(name, params, bundle);
    }

    public void addEventListener(EventListener eventListener) {
        delegate.b(eventListener);
    }

    /**
     * Listener type taken by addEventListener; it adds nothing beyond NvManagerService.
     */
    public interface EventListener extends NvManagerService {}
}
