package app.dialog;

/**
 * A screen without a target fragment (an activity list) hears here that the user confirmed a
 * delete.
 */
public interface CollectionsListener {
    void onDeleteConfirmed();
}
