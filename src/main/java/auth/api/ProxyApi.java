/*
 * Holds the proxy API descriptor and its shared ProxyClient, both created once in the static
 * block.
 */
package auth.api;

import auth.AuthApiBinding;
import clientapi.FidoApi;
import proxyapi.ProxyClient;

public abstract class ProxyApi {

	public static final FidoApi.FidoApiOptions proxyKey = new FidoApi.FidoApiOptions();

	private static final FidoApi.ClientBuilder proxyFactory = new ProxyFactory();
	public static final FidoApi PROXY_API;

	public static final ProxyClient proxyClient;

	public ProxyApi() {
	}

	static {
		// This must run after proxyKey and proxyFactory are set, which their earlier declaration
		// guarantees.
		PROXY_API = new FidoApi("Auth.PROXY_API", proxyFactory, proxyKey);
		proxyClient = new AuthApiBinding();
	}
}
