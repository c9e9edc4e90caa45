/*
 * Single-method callback that receives a payload with its result status.
 */
package app.network;

import work.CallbackPayload;

public interface ResultCallback {
    void deliver(CallbackPayload payload, ResultStatus status);
}
