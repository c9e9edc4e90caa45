/*
 * Creates the credentials client for CREDENTIALS_API by handing the context, looper, settings and
 * callbacks unchanged to CredentialsClientImpl.
 */
package auth.api;

import clientapi.ClientCallbacks;
import clientapi.FidoApi;
import android.content.Context;
import android.os.Looper;
import auth.signin.ClientSettings;
import credentials.CredentialsClientImpl;

final class CredentialsFactory extends FidoApi.ClientBuilder {


	CredentialsFactory() {
	}

	@Override
	public final FidoApi.Client buildClient(Context context, Looper looper, ClientSettings clientSettings, Object object, ClientCallbacks.ConnectionCallbacks connectionCallbacks, ClientCallbacks.OnConnectionFailedListener onConnectionFailedListener) {
		// The options object is cast to CredentialsOptions, so any other type throws
		// ClassCastException, while null gets through the cast.
		return new CredentialsClientImpl(context, looper, clientSettings, (CredentialsOptions)object, connectionCallbacks, onConnectionFailedListener);
	}

}
