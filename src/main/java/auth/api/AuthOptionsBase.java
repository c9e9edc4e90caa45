package auth.api;

import clientapi.FidoApi;

/**
 * Holds no state; it only adds the FidoApiConstants type.
 */
public abstract class AuthOptionsBase implements FidoApi.FidoApiConstants {

	public AuthOptionsBase() {
	}
}
