/*
 * Immutable option set for the credentials client. A builder supplies the save-dialog flag and log
 * session id, and the consumer package is always null. Instances can be written to a Bundle and
 * are compared by value.
 */
package auth.api;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.internal.Objects;

import android.os.Bundle;

public final class CredentialsOptions implements Api.ApiOptions {

	public static final CredentialsOptions DEFAULT;

	private final String consumerPackage;

	private final boolean forceSaveDialog;

	private final String logSessionId;

	static {
		CredentialsOptionsBuilder builder = new CredentialsOptionsBuilder();
		// DEFAULT comes from an untouched builder, so its flag is false and its session id is
		// null.
		DEFAULT = new CredentialsOptions(builder);
	}

	public CredentialsOptions(CredentialsOptionsBuilder builder) {
		consumerPackage = null;
		// Unboxes the builder's Boolean, which the builder constructors start at false.
		forceSaveDialog = builder.forceSaveDialog;
		logSessionId = builder.logSessionId;
	}

	/**
	 * These static accessors let CredentialsOptionsBuilder copy the fields of an existing
	 * instance.
	 */
	static String getConsumerPackage(CredentialsOptions options) {
		return options.consumerPackage;
	}

	static String getLogSessionId(CredentialsOptions options) {
		return options.logSessionId;
	}

	static boolean isForceSaveDialog(CredentialsOptions options) {
		return options.forceSaveDialog;
	}

	/**
	 * Null strings are stored under their keys as null entries rather than being left out.
	 */
	public final Bundle toBundle() {
		Bundle bundle = new Bundle();
		bundle.putString("consumer_package", consumerPackage);
		bundle.putBoolean("force_save_dialog", forceSaveDialog);
		bundle.putString("log_session_id", logSessionId);
		return bundle;
	}

	@Override
	public final boolean equals(Object object) {
		if (object == this) {
			return true;
		} else if (!(object instanceof CredentialsOptions)) {
			return false;
		} else {
			CredentialsOptions creds = (CredentialsOptions)object;
			// Two options are equal only when all three fields match, and the strings are compared
			// in a null-tolerant way.
			return (Objects.equal(consumerPackage, creds.consumerPackage)
					& forceSaveDialog == creds.forceSaveDialog)
					& Objects.equal(logSessionId, creds.logSessionId);
		}
	}

	@Override
	public final int hashCode() {
		// Hashes the same three fields that equals compares, so equal options share a hash code.
		return Objects.hashCode(consumerPackage, Boolean.valueOf(forceSaveDialog), logSessionId);
	}
}
