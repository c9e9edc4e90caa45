/*
 * Maps a finished task, successful or not, to a new result value.
 */
package app.tasks;

import com.google.android.gms.tasks.Task;

public interface Continuation {
    Object then(Task task) throws Exception;
}
