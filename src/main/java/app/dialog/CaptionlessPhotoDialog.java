/*
 * Shows a photo with its caption view hidden; the caption passed to newInstance still becomes the
 * title when the image decodes.
 */
package app.dialog;

import android.view.View;

import app.presenter.CaptureListView;

public class CaptionlessPhotoDialog extends PhotoDialog {

    public static PhotoDialog newInstance(CaptureListView listener, byte[] imageBytes, float scale, String caption) {
        return PhotoDialog.populate(listener, imageBytes, scale, caption, new CaptionlessPhotoDialog());
    }

    @Override
    protected void configureCaption(View captionView) {
        captionView.setVisibility(View.GONE);
    }

}
