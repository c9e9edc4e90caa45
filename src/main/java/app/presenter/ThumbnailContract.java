/*
 * Declares a thumbnail request, with a listener for empty and error results.
 */
package app.presenter;

public interface ThumbnailContract extends LifecycleCallbacks {
    
    interface Listener extends CommonView {
        void showEmptyThumbnails();

        void showThumbnailError();
    }

    void showThumbnails();
}
