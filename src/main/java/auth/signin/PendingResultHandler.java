/*
 * Turns a finished call's status code and extras into either nothing or a failed ConnectionResult
 * handed to the subclass. Status 0 with a failed isSuccess check reports code 8 with no
 * resolution. Any other status reports that code with the "pendingIntent" parcelable from extras,
 * when extras exist.
 */
package auth.signin;

import android.app.PendingIntent;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

abstract class PendingResultHandler extends FormElement {
    public final Bundle extras;
    final ApiClient client;
    public final int statusCode;

    protected PendingResultHandler(ApiClient client, int statusCode, Bundle extras) {
        super(client, Boolean.TRUE);
        this.client = client;
        this.statusCode = statusCode;
        this.extras = extras;
    }

    protected final void onResult(Object obj) {
        if (this.statusCode == 0) {
            if (!isSuccess()) {
                ApiClient.updateState(this.client, 1, null);
                setFailedResult(new ConnectionResult(8, null));
            }
            return;
        }
        // Every failure path sets the client state to 1 before the result is reported.
        ApiClient.updateState(this.client, 1, null);
        PendingIntent pendingIntent = null;
        if (this.extras != null) {
            pendingIntent = (PendingIntent) this.extras.getParcelable("pendingIntent");
        }
        setFailedResult(new ConnectionResult(this.statusCode, pendingIntent));
    }

    protected abstract boolean isSuccess();

    protected abstract void setFailedResult(ConnectionResult result);

    protected final void cleanup() {
    }
}
