/*
 * Callbacks shared by several view contracts here: snackbars, messages with or without a status
 * code, a dialog, a network check and the disabled-device screen.
 */
package app.presenter;

public interface CommonView {

    void showSimpleSnackbar();

    void launchDisabledDeviceScreen();

    boolean isNetworkAvailable();

    void showLoginSnackbar();

    void showMessage(String tag, String message);

    void showMessageWithCode(String tag, String message, String status);

    void showNetworkError();

    void showDialog(String result2, String state, String tag, String status, String complete);
}
