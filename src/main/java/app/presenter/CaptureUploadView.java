package app.presenter;

import app.listener.ExtendedListener;

import java.util.List;

/**
 * Adds upload controls to the loader contract; the nested listener is the view it drives.
 */
public interface CaptureUploadView extends CaptureLoaderView {
    public void cancelUpload();

    public void uploadItems(List data);

    public void startUpload();

    interface CaptureUploadListener extends ExtendedListener {
        public void showItems(List data);

        void close();

        void refresh();

        public void showSelectedItems(List data);

    }
}
