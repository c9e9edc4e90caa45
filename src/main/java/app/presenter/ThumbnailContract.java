package app.presenter;

/**
 * Thumbnail contract; its view adds empty and error states.
 */
public interface ThumbnailContract extends LifecycleCallbacks {
    
    interface View2 extends BaseActivity {
        void showEmptyThumbnails();

        void showThumbnailError();
    }

    void showThumbnails();
}
