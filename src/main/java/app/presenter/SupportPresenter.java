/*
 * Sends a support request when the view asks for thumbnails and turns the reply into view state: a
 * success response shows the empty-thumbnails state and a failure response shows an error. Both
 * replies arrive on the main thread.
 */
package app.presenter;

import android.os.Bundle;

import com.norvatra.dragon.events.cloud.SupportFailureResponse;
import com.norvatra.dragon.events.cloud.SupportRequest;
import com.norvatra.dragon.events.cloud.SupportSuccessResponse;
import app.listener.WeakPairListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SupportPresenter extends BasePresenter implements ThumbnailContract {
    private final Listener view;

    public SupportPresenter(Listener view, EventBus eventBus) {
        super(eventBus);
        this.view = new WeakPairListener(view);
    }

    @Override
    public void onRestoreState(Bundle savedInstanceState) {
        // Adds nothing to the base restore logic.
        super.onRestoreState(savedInstanceState);
    }

    @Override
    public void onStarted() {
        // Adds nothing to the base start logic.
        super.onStarted();
    }

    @Override
    public void showThumbnails() {
        // The result comes back only through the two response handlers below; this call does not
        // update the view itself.
        postEvent(new SupportRequest());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SupportSuccessResponse response) {
        view.showEmptyThumbnails();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SupportFailureResponse response) {
        view.showThumbnailError();
    }

}
