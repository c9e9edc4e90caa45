/*
 * Supplies an identifier asynchronously as a Play services Task.
 */
package app.identity;

import com.google.android.gms.tasks.Task;

public interface TaskIdProvider {
    Task getId();
}
