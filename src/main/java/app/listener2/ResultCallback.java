/*
 * Callback that receives a single result object and has no error path.
 */
package app.listener2;

public interface ResultCallback {
    void onResult(Object result);
}
