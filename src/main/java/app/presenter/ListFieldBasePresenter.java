/*
 * Holds the search-field and search-button handling shared by list-field presenters. The view is
 * reached through a weak reference, so each helper skips its work once the view is collected, and
 * inProgress is true while the search field is open.
 */
package app.presenter;

import app.presenter.CameraView.CameraActions;
import com.norvatra.dragon.events.filesystem.FeatureHighlightSuccessResponse;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class ListFieldBasePresenter extends BasePresenter {
    /**
     * Subclasses must assign this before any helper runs, because every helper calls get() on it
     * directly.
     */
    protected WeakReference viewRef;
    protected boolean inProgress = false;

    public ListFieldBasePresenter(EventBus eventBus) {
        super(eventBus);
    }

    protected void clearLoading() {
        CameraActions view = (CameraActions) viewRef.get();
        if (view != null) {
            view.hideSearchField();
            inProgress = false;
        }
    }

    protected void handleCount(int l1, int l2) {
        CameraActions view = (CameraActions) viewRef.get();
        if (view != null) {
            // The search button shows only for 10 or more options together with at least one
            // filtered path: 12 and 3 show it, while 9 and 3 hide it.
            if (l1 < 10 || l2 == 0) {
                view.hideSearchButton();
            } else {
                view.showSearchButton();
            }
        }
    }

    protected void showLoading() {
        CameraActions view = (CameraActions) viewRef.get();
        if (view != null) {
            view.hideSearchButton();
            view.showSearchField();
            inProgress = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(FeatureHighlightSuccessResponse event) {
        // Like the other helpers, this one checks the view for null before using it.
        CameraActions view = (CameraActions) viewRef.get();
        if (view != null && event.isFirstTime()) {
            view.showSearchHighlight();
        }
    }

    public void onRefresh() {
        showLoading();
    }
}
