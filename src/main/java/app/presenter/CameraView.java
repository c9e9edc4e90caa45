package app.presenter;

/**
 * View contract for the camera screen and its nested user actions.
 */
public interface CameraView extends LifecycleCallbacks {

    void showCountdown(int countdown);

    void onCaptureStarted();

    void hideControls();

    void showZoom(int zoom);

    void showPreview();

    public interface CameraActions extends BaseActivity {

        void onCaptureClicked();

        void onFlashToggled();

        void onSwitchCamera();

        void onSettingsClicked();

        void onClose();
    }
}
