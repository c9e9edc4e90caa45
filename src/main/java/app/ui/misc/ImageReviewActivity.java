/*
 * Base activity that answers the true-size capture listener by showing toasts on confirm and
 * retake and finishing on cancel. A subclass starts capture through startCaptureForResult, which
 * uses request code 50. When that result returns, onActivityResult passes the capture points to
 * the presenter on success or asks it for a note when the capture was cancelled. Each saved
 * picture is shown in a review dialog under the IMAGE_REVIEW_DIALOG tag, and onPause dismisses
 * that dialog. Helpers decode an image into a view and fill a layout with label and value rows.
 */
package app.ui.misc;

import app.capture.intent.IntentUtils;

import app.dialog.ImageReviewDialog;

import app.dragon.helpers.AppLogger;
import app.dragon.helpers.ImageUtils;

import app.presenter.TrueSizeCaptureView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvatra.dragon.R;
import com.norvatra.dragon.ui.BaseActivity;

import java.util.HashMap;
import java.util.Map;

public abstract class ImageReviewActivity extends BaseActivity
        implements TrueSizeCaptureView.TrueSizeCaptureListener {
    private static final String TAG = "a";

    @Override public void onConfirm() {
        Toast.makeText(this, R.string.photos_submitted, Toast.LENGTH_SHORT).show();
    }

    @Override public void onRetake() {
        Toast.makeText(this, R.string.photos_retake, Toast.LENGTH_SHORT).show();
    }

    @Override public void onCancel() {
        finish();
    }

    /**
     * Code 50 must match the code in startCaptureForResult. A result code for 50 that is neither
     * OK nor CANCELED is ignored, and any other request code is logged and passed to super.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 50:
                if (resultCode == Activity.RESULT_OK) {
                    ((TrueSizeCaptureView) getPresenter())
                            .showCaptureList(IntentUtils.getCapturePoints(data));
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    ((TrueSizeCaptureView) getPresenter()).onNoteNeeded();
                }
                break;
            default:
                AppLogger.warn(TAG, "Unexpected onActivityResult", "requestCode", requestCode);
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override public void onPictureSaved(byte[] data, float scale, String fileName) {
        // Dismisses under the same tag that the new dialog is shown under, so the earlier review
        // dialog is targeted before a new one appears.
        dismissDialog("IMAGE_REVIEW_DIALOG");
        ImageReviewDialog.newInstance(
                (TrueSizeCaptureView) getPresenter(),
                data,
                scale,
                fileName
        ).show(getFragmentManager(), "IMAGE_REVIEW_DIALOG");
    }

    /**
     * Back does not finish the activity: it asks the presenter to hide the note field, while Done
     * passes true to show it.
     */
    @Override public void onBackPressed() {
        ((TrueSizeCaptureView) getPresenter()).showNoteField(false);
    }

    @Override protected void onPause() {
        // Dismissing the review dialog before pausing keeps it from being left open across the
        // pause.
        dismissDialog("IMAGE_REVIEW_DIALOG");

        super.onPause();
    }

    public void onClickDone(View view) {
        ((TrueSizeCaptureView) getPresenter()).showNoteField(true);
    }

    public void onClickRedo(View view) {
        ((TrueSizeCaptureView) getPresenter()).onReset();
    }

    /**
     * A failed decode returns null, which clears the image and shows the padded grey frame. On
     * success the background is reset to 0 so that frame does not show behind the bitmap.
     */
    protected void showImage(byte[] data, ImageView imageView, float location) {
        Bitmap bitmap = ImageUtils.decodeLarge(data, location);
        if (bitmap == null) {
            imageView.setImageBitmap(null);
            imageView.setBackgroundResource(R.drawable.padded_dark_grey_edges);
        } else {
            imageView.setBackgroundResource(0);
            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * Add the details to the list
     */
    protected void showDetails(HashMap<Integer, String> resourceForTitleHolder,
            LinearLayout details) {
        // Clearing the layout first makes repeated calls replace the rows instead of adding to
        // them. Rows follow HashMap iteration order, not insertion order, and each key is read as
        // a string resource id.
        details.removeAllViews();
        LayoutInflater inflater =
                (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int viewIndex = 0;
        for (Map.Entry<Integer, String> entry : resourceForTitleHolder.entrySet()) {
            String label = getBaseContext().getString(entry.getKey());
            String value = entry.getValue();
            // The row is inflated without a parent, so its layout params are set explicitly to
            // full width and wrapped height.
            View detailView = inflater.inflate(R.layout.item_detail, null);
            detailView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ((TextView) detailView.findViewById(R.id.detail_label)).setText(label);
            ((TextView) detailView.findViewById(R.id.detail_value)).setText(value);
            // The index goes up once per row, so each row is placed after the one before it.
            details.addView(detailView, viewIndex++);
        }
    }

    protected void startCaptureForResult(Intent captureIntent) {
        startActivityForResult(captureIntent, 50);
    }
}
