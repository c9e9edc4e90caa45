/*
 * Receives either a result object or an ErrorResult from an operation.
 */
package app.listener2;

import app.errors.ErrorResult;

public interface EventListener {
    void onResult(Object result);
    void onError(ErrorResult error);
}
