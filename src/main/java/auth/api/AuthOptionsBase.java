/*
 * Abstract base with no members of its own; its subclasses inherit the Api.ApiOptions marker.
 */
package auth.api;

import com.google.android.gms.common.api.Api;

public abstract class AuthOptionsBase implements Api.ApiOptions {

	public AuthOptionsBase() {
	}
}
