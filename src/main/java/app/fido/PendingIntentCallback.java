/*
 * Receives the FIDO service's reply and hands its status and pending intent, along with the held
 * task source, to PendingIntentHelper.setResultOrError, which settles that task.
 */
package app.fido;

import calls.PendingIntentHelper;

import android.app.PendingIntent;

import com.google.android.gms.common.api.Status;

import app.tasks.TaskSource;

import fidoservice.PendingIntentCallbackBase;

final class PendingIntentCallback extends PendingIntentCallbackBase {
    final TaskSource callback;

    PendingIntentCallback(FidoClient context, TaskSource callback) {
        this.callback = callback;
    }

    @Override
    public final void onResult(Status status, PendingIntent pendingIntent) {
        PendingIntentHelper.setResultOrError(status, pendingIntent, callback);
    }
}
