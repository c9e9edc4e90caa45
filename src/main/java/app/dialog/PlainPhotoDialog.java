/*
 * Shows an image at scale 1 without a caption, so a decoded image leaves the dialog untitled.
 */
package app.dialog;

import app.presenter.CaptureListView;

public class PlainPhotoDialog extends PhotoDialog {

    public static PhotoDialog newInstance(CaptureListView captureListView, byte[] imageBytes) {
        return PhotoDialog.populate(captureListView, imageBytes, 1, null, new PlainPhotoDialog());
    }

}
