/*
 * Creates the Google sign-in client for GOOGLE_SIGN_IN_API by passing every argument on to
 * GoogleSignInClient.
 */
package auth.api;

import signinclient.GoogleSignInClient;
import clientapi.ClientCallbacks;
import clientapi.FidoApi;
import android.content.Context;
import android.os.Looper;
import auth.signin.ClientSettings;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

final class GoogleSignInFactory extends FidoApi.ClientBuilder {


	GoogleSignInFactory() {
	}

	@Override
	public final FidoApi.Client buildClient(Context context, Looper looper, ClientSettings clientSettings, Object object, ClientCallbacks.ConnectionCallbacks connectionCallbacks, ClientCallbacks.OnConnectionFailedListener onConnectionFailedListener) {
		// Because the options object is cast, any type other than GoogleSignInOptions fails with
		// ClassCastException, while null passes through.
		return new GoogleSignInClient(context, looper, clientSettings, (GoogleSignInOptions)object, connectionCallbacks, onConnectionFailedListener);
	}

}
