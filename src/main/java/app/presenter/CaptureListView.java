/*
 * Presenter-side contract for a list of captured images: opening a measurement, toggling menu
 * actions and showing messages. CaptureListListener is the view side, covering image review,
 * selection mode, chosen image ids and the image list.
 */
package app.presenter;

import java.util.ArrayList;
import java.util.List;

public interface CaptureListView extends LifecycleCallbacks {
    void openMeasurement(String imageUuid, int size);

    void showMenuActions();

    void hideMenuActions();

    public interface CaptureListListener extends CommonView {

        void showScaledImageReview(byte[] image, float zoom);

        void showImageReviewDialog(byte[] image);

        void showNoSelectionMessage();

        void showMessage(int message);

        void onImagesSelected(ArrayList<String> imageUuids);

        void startSelectionMode();

        void finishSelectionMode();

        void onDismissed();

        void showImages(List images);
    }

    void showMessage(int message);
}
