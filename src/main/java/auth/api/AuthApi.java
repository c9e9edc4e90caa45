/*
 * Holds the shared API descriptors and clients for credentials, Google sign-in and the proxy. Each
 * descriptor pairs a display name, a client builder and an options key. The proxy entries are read
 * from ProxyApi, so touching them first runs that class's static setup.
 */
package auth.api;

import clientapi.FidoApi;
import credentials.CredentialsClient;
import proxyapi.ProxyClient;
import signinapi.ProxyClientHolder;
import signinclient.ProxyClientHolderImpl;

public abstract class AuthApi {

	public static final FidoApi.FidoApiOptions credentialsKey = new FidoApi.FidoApiOptions();

	public static final FidoApi.FidoApiOptions googleSignInKey = new FidoApi.FidoApiOptions();

	private static final FidoApi.ClientBuilder credentialsFactory = new CredentialsFactory();

	private static final FidoApi.ClientBuilder googleSignInFactory = new GoogleSignInFactory();

	public static final FidoApi PROXY_API = ProxyApi.PROXY_API;

	/**
	 * Static fields initialize in the order they are written, so the keys and factories above must
	 * stay declared before these constructors, or null would be passed in.
	 */
	public static final FidoApi CREDENTIALS_API = new FidoApi("Auth.CREDENTIALS_API", credentialsFactory, credentialsKey);

	public static final FidoApi GOOGLE_SIGN_IN_API = new FidoApi("Auth.GOOGLE_SIGN_IN_API", googleSignInFactory, googleSignInKey);

	public static final ProxyClient PROXY_CLIENT = ProxyApi.proxyClient;
	
	public static final CredentialsClient credentialsClient = new CredentialsClient();

	public static final ProxyClientHolder proxyClientHolder = new ProxyClientHolderImpl();

	public AuthApi() {
	}
}
