/*
 * Adapts an OnConnectionFailedListener to the BaseGmsClient failure interface, handing each
 * ConnectionResult to the wrapped listener unchanged.
 */
package auth.signin;

import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.BaseGmsClient;

import com.google.android.gms.common.ConnectionResult;

final class ConnectionFailedForwarder implements BaseGmsClient.BaseOnConnectionFailedListener {
    final OnConnectionFailedListener delegate;

    ConnectionFailedForwarder(OnConnectionFailedListener listener) {
        this.delegate = listener;
    }

    public final void onConnectionFailed(ConnectionResult result) {
        this.delegate.onConnectionFailed(result);
    }
}
