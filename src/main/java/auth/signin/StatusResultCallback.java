/*
 * Completes a task from a call's status. On one branch it fetches the call's result and passes it
 * through the converter into the task; otherwise the task fails with an exception built from the
 * status.
 */
package auth.signin;

import api.CallResult;
import api.PendingCall;
import app.tasks.TaskSource;

import com.google.android.gms.common.api.Status;

import java.util.concurrent.TimeUnit;

final class StatusResultCallback implements PendingCall.StatusListener {
    final PendingCall client;
    final TaskSource task;
    final ResultConversion.Converter converter;
    final ResultHandler callback;

    StatusResultCallback(PendingCall client, TaskSource task, ResultConversion.Converter converter, ResultHandler callback) {
        this.client = client;
        this.task = task;
        this.converter = converter;
        this.callback = callback;
    }

    public final void onResult(Status status) {
        if (status.m()) {
            // The result is awaited with a zero timeout; the early return keeps the task from also
            // receiving an exception.
            CallResult result = this.client.await(0, TimeUnit.MILLISECONDS);
            this.task.setResult(this.converter.convert(result));
            return;
        }
        this.task.setException(StatusExceptions.fromStatus(status));
    }
}
