/*
 * Mutable builder whose fields CredentialsOptions reads directly. It starts with the save-dialog
 * flag off and can be seeded from an existing options object.
 */
package auth.api;

public final class CredentialsOptionsBuilder {

	protected Boolean forceSaveDialog;

	protected String logSessionId;

	public CredentialsOptionsBuilder() {
		forceSaveDialog = false;
	}

	public final CredentialsOptionsBuilder setLogSessionId(String sessionId) {
		logSessionId = sessionId;
		return this;
	}

	public CredentialsOptionsBuilder (CredentialsOptions options) {
		forceSaveDialog = false;
		CredentialsOptions.getConsumerPackage(options);
		// Copies the flag and the session id from the given options; the consumer package is not
		// carried over.
		forceSaveDialog = CredentialsOptions.isForceSaveDialog(options);
		logSessionId = CredentialsOptions.getLogSessionId(options);
	}
}
