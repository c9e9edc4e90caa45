package app.progress;

import android.content.Context;

/**
 * Progress of a running batch (upload, download, migration): a message for the dialog and the
 * finished count out of the whole.
 */
public interface ProgressEvent {
    String compileMessage(Context context);

    int getMax();

    /**
     * Counted against getMax(); for example 3 of 10 finished.
     */
    int getProgress();
}
