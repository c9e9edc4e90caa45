/*
 * Drives a boot-loader screen from event-bus events. On each resume the stored boot-loader state
 * event is posted again, so the state handler redraws the view for the current state. Progress
 * events update a counter, and every state change first drops the stored progress event.
 * showDepartments starts a chain of requests: a device-disabled check, then a login request if the
 * device is not disabled, and the login response chooses the next view call. Form-data migration
 * events drive the progress, empty and hide-loading views.
 */
package app.presenter;

import com.norvatra.dragon.events.filesystem.CheckDeviceDisabledRequest;
import com.norvatra.dragon.events.filesystem.DeviceDisableSuccessResponse;
import com.norvatra.dragon.events.filesystem.UserLoggedInFailureResponse;
import com.norvatra.dragon.events.filesystem.UserLoggedInRequest;
import com.norvatra.dragon.events.filesystem.UserLoggedInSuccessResponse;
import com.norvatra.dragon.events.forms.FormDataMigrationFailureResponse;
import com.norvatra.dragon.events.forms.FormDataMigrationSuccessResponse;
import com.norvatra.dragon.events.forms.OnFormDataMigratedProgressEvent;
import com.norvatra.dragon.events.sensors.laser.BootLoaderProgressEvent;
import com.norvatra.dragon.events.sensors.laser.BootLoaderStateChangeEvent;
import app.listener.WeakIxroVanListener;
import app.sensor.BootloaderState;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BootLoaderPresenter extends BasePresenter implements DepartmentContract {

    /**
     * View calls go through the wrapper built in the constructor, not through the view object
     * passed in.
     */
    private final View2 view;

    public BootLoaderPresenter(View2 view, EventBus eventBus) {
        super(eventBus);
        this.view = new WeakIxroVanListener(view);
    }

    @Override
    public void onResume() {
        // Without this repost, a state change that arrived while the screen was paused would not
        // be reflected after resuming.
        repostSticky(BootLoaderStateChangeEvent.class);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(BootLoaderProgressEvent e) {
        // Subscriptions use ThreadMode.MAIN, so this and the other handlers run on the main thread
        // and may touch the view directly.
        view.showCount(e.getProgress());
    }

    @Override
    public void showDepartments() {
        // This is only the first request of the chain; the DeviceDisableSuccessResponse handler
        // decides what follows.
        postEvent(new CheckDeviceDisabledRequest());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(BootLoaderStateChangeEvent e) {
        BootloaderState state = e.getState();
        // The stored progress is dropped on every state change, so progress from an earlier state
        // is not delivered again later.
        removeStickyEvent(BootLoaderProgressEvent.class);
        // A state with no case here leaves the view unchanged.
        switch (state) {
            case NO_BOOTLOADER:
                view.clearDepartments();
                break;
            case HEX_TRANSFER:
                view.showLoading();
                break;
            case DONE:
                view.showError();
                break;
            case FAIL:
                view.showSelection();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(UserLoggedInSuccessResponse response) {
        // A success response can still report that the user is not logged in; that case shows
        // retry, the same as a failure response.
        if (response.isLoggedIn()) {
            view.hideSelection();
        } else view.showRetry();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(UserLoggedInFailureResponse response) {
        view.showRetry();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(DeviceDisableSuccessResponse response) {
        // A disabled device ends the screen; otherwise the login request is posted, and its two
        // response types are handled above.
        if (response.isDeviceDisabled()) view.finish2();
        else postEvent(new UserLoggedInRequest());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(OnFormDataMigratedProgressEvent e) {
        view.showMigrationProgress(e);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(FormDataMigrationSuccessResponse response) {
        view.showEmpty();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(FormDataMigrationFailureResponse response) {
        view.hideLoading();
    }

}
