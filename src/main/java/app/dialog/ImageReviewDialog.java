/*
 * Builds a retained photo dialog for a true-size capture view, keeping the base class's default
 * caption handling.
 */
package app.dialog;

import app.presenter.TrueSizeCaptureView;

public class ImageReviewDialog extends PhotoDialog {

    public static PhotoDialog newInstance(TrueSizeCaptureView captureView, byte[] imageBytes, float scale, String caption) {
        return PhotoDialog.populate(captureView, imageBytes, scale, caption, new ImageReviewDialog());
    }

}
