package app.presenter;

import com.norvatra.dragon.events.filesystem.ReadSingleThumbnailSuccessEvent;
import com.norvatra.dragon.events.filesystem.ReadThumbnailFailureEvent;
import com.norvatra.dragon.events.filesystem.ReadThumbnailForCollectionRequestEvent;

import app.listener.WeakEventProxy;
import c7.c_2;
import c7.m_2;
import org.greenrobot.eventbus.ThreadMode;

public class ThumbnailPresenter extends BasePresenter implements CollectionPickerContract {

    private final c_2 eventBus3;
    private String collectionId;
    private final transient CollectionPickerCallback view;

    public ThumbnailPresenter(c_2 bus, CollectionPickerCallback view,
                              String collectionId) {
        super(bus);
        this.view = new WeakEventProxy(view);
        this.eventBus3 = bus;
        this.collectionId = collectionId;
    }

    @Override
    public void onStarted() {
        // Posted straight on the bus on every start, without calling the superclass method.
        this.eventBus3.n(new ReadThumbnailForCollectionRequestEvent(collectionId));
    }

    @m_2(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(ReadSingleThumbnailSuccessEvent event) {
        // A result with no images counts as aborted, just like a read failure.
        if (event.hasNoImages()) {
            this.view.onAborted();
        } else {
            this.view.onEvent(event.getFirst());
        }
    }

    @m_2(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(ReadThumbnailFailureEvent event) {
        this.view.onAborted();
    }
}
