package auth.signin;

import client.ConnectionFailureListener;

import com.google.android.gms.common.ConnectionResult;

/**
 * Passes connection failures unchanged to the wrapped listener.
 */
final class ConnectionFailedForwarder implements ApiClient.OnConnectionFailedListener {
    final ConnectionFailureListener delegate;

    ConnectionFailedForwarder(ConnectionFailureListener listener) {
        this.delegate = listener;
    }

    public final void onConnectionFailed(ConnectionResult result) {
        this.delegate.onConnectionFailed(result);
    }
}
