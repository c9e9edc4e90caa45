/*
 * Loads one thumbnail for a collection. Starting posts a read request, and the success or failure
 * event becomes a loaded or failed callback on the view.
 */
package app.presenter;

import com.norvatra.dragon.events.filesystem.ReadSingleThumbnailSuccessEvent;
import com.norvatra.dragon.events.filesystem.ReadThumbnailFailureEvent;
import com.norvatra.dragon.events.filesystem.ReadThumbnailForCollectionRequestEvent;

import app.listener.WeakEventProxy;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ThumbnailPresenter extends BasePresenter implements CollectionPickerContract {

    private String collectionId;
    private final transient CollectionPickerCallback view;

    public ThumbnailPresenter(EventBus bus, CollectionPickerCallback view,
                              String collectionId) {
        super(bus);
        // The view is reached only through this WeakEventProxy wrapper.
        this.view = new WeakEventProxy(view);
        this.collectionId = collectionId;
    }

    @Override
    public void onStarted() {
        postEvent(new ReadThumbnailForCollectionRequestEvent(collectionId));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(ReadSingleThumbnailSuccessEvent event) {
        // A success event with no images is reported as a failure; otherwise only the first image
        // is passed on.
        if (event.hasNoImages()) {
            this.view.onThumbnailFailed();
        } else {
            this.view.onThumbnailLoaded(event.getFirst());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(ReadThumbnailFailureEvent event) {
        this.view.onThumbnailFailed();
    }
}
