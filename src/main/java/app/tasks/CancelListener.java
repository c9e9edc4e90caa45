/*
 * Notified when an operation is cancelled; takes no arguments.
 */
package app.tasks;

public interface CancelListener {
    void onCancel();
}
