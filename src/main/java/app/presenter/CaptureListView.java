package app.presenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter contract for a capture list; the nested listener is the view it drives.
 */
public interface CaptureListView extends LifecycleCallbacks {
    void onLabelChanged(String name, int i);

    void onCaptureClicked();

    void onDoneClicked();

    public interface CaptureListListener extends CommonView {

        /**
         * The zoom value is applied when showing the full image; thumbnails take none.
         */
        void showImage(byte[] image, float zoom);

        void showThumbnail(byte[] image);

        void showLoading();

        void scrollToPosition(int position);

        void showCodes(ArrayList<String> code);

        void close();

        void hideLoading();

        void showEmptyState();

        void showPoints(List points);
    }

    void onCaptureSelected(int position);
}
