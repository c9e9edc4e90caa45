package app.ui.binding;

/**
 * Listener for the confirm and cancel events of an action mode
 */
public interface ActionListener {

    /**
     * Called when the confirm item is clicked
     */
    void onConfirm();

    /**
     * Called when the action mode is destroyed
     */
    void onCancel();

}
