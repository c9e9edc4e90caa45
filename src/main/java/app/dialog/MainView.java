package app.dialog;

/**
 * Callbacks ConfirmationDialog uses to report the yes and no answers.
 */
public interface MainView {
    void onConfirm();

    void onDecline();
}
