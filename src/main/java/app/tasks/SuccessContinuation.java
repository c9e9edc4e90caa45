/*
 * Maps a successful result to a follow-on task and may throw JSONException.
 */
package app.tasks;

import com.google.android.gms.tasks.Task;

import org.json.JSONException;

public interface SuccessContinuation {
    Task then(Object result) throws JSONException;
}
