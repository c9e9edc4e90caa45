package app.dialog;

/**
 * A screen without a target fragment (an activity list) hears here that the user said yes to the
 * first delete question (onDeleteRequested), or to the warning that follows it (onDeleteConfirmed).
 */
public interface CollectionsListener {
    void onDeleteRequested();

    /**
     * Called only after the user accepts losing measurements that were never uploaded.
     */
    void onDeleteConfirmed();
}
