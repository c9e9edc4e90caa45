package auth.signin;

import client.ConnectionListener;

import android.os.Bundle;

/**
 * Passes connection callbacks unchanged to the wrapped listener.
 */
final class ConnectionCallbacksForwarder implements ApiClient.ConnectionCallbacks {
    final ConnectionListener delegate;

    ConnectionCallbacksForwarder(ConnectionListener listener) {
        this.delegate = listener;
    }

    public final void onConnectionSuspended(int cause) {
        this.delegate.onConnectionSuspended(cause);
    }

    public final void onConnected(Bundle connectionHint) {
        this.delegate.onConnected(connectionHint);
    }
}
