/*
 * Builds the AuthServiceClient behind PROXY_API from the context, looper, settings and connection
 * callbacks.
 */
package auth.api;

import clientapi.FidoApi;
import connection.ConnectionCallbacks;
import connection.OnConnectionFailedListener;
import android.content.Context;
import android.os.Looper;
import auth.AuthServiceClient;
import auth.signin.ClientSettings;

final class ProxyFactory extends FidoApi.ClientBuilder {


	ProxyFactory() {
	}

	@Override
	public final FidoApi.Client buildProxy(Context context, Looper looper, ClientSettings clientSettings, Object object, ConnectionCallbacks connectionCallbacks, OnConnectionFailedListener onConnectionFailedListener) {
		android.support.v4.media.session.b_2.a(object);
		// The client is given null options, so the object argument is not passed on to it.
		return new AuthServiceClient(context, looper, clientSettings, null, connectionCallbacks, onConnectionFailedListener);
	}

}
