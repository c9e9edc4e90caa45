/*
 * Adapts a ConnectionCallbacks listener to the BaseGmsClient callback interface, passing connect
 * and suspend events straight through with their arguments.
 */
package auth.signin;

import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.internal.BaseGmsClient;

import android.os.Bundle;

final class ConnectionCallbacksForwarder implements BaseGmsClient.BaseConnectionCallbacks {
    final ConnectionCallbacks delegate;

    ConnectionCallbacksForwarder(ConnectionCallbacks listener) {
        // The listener is stored unchecked; a null one fails only when the first callback arrives.
        this.delegate = listener;
    }

    public final void onConnectionSuspended(int cause) {
        this.delegate.onConnectionSuspended(cause);
    }

    public final void onConnected(Bundle connectionHint) {
        this.delegate.onConnected(connectionHint);
    }
}
