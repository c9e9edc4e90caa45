/*
 * Shows captured images in a two-column grid and returns the UUIDs of the ones the user selects.
 * createPresenter reads the field name, the items and the generic-images flag from the intent.
 * setupContent starts the grid with an empty adapter that showImages later fills. Selection runs
 * in an action mode: onConfirm takes the selected items out of the adapter and hands them to the
 * presenter. onImagesSelected finishes with OK and onDismissed with CANCELED.
 */
package com.norvatra.dragon.ui;

import app.capture.intent.CaptureGalleryIntent;
import app.capture.intent.FieldCaptureIntent;
import app.presenter.CaptureListView;
import app.presenter.ImageLoadPresenter;
import app.ui.lists.SelectableAttachmentAdapter;
import app.ui.binding.ActionListener;
import app.ui.binding.SelectionActionMode;
import app.dialog.PlainPhotoDialog;
import app.dialog.CaptionlessPhotoDialog;

import android.os.Bundle;
import android.view.ActionMode;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvatra.dragon.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CaptureGalleryActivity extends BaseActivity
        implements CaptureListView.CaptureListListener, ActionListener {

    @BindView(R.id.gallery_view)
    RecyclerView galleryView;

    private SelectableAttachmentAdapter galleryAdapter;
    private ActionMode actionMode;
    /**
     * Set in createPresenter and reused as the request id in the OK result.
     */
    private String requestId;
    /**
     * Number of grid columns.
     */
    private final int spanCount = 2;

    @Override
    public void setupContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_capture_gallery);
        ButterKnife.bind(this);


        String title = CaptureGalleryIntent.getTitle(getIntent().getExtras());
        setTitle(title);
        setHomeButtonEnabled(true);

        // The adapter starts empty; showImages replaces its items.
        galleryAdapter = new SelectableAttachmentAdapter((CaptureListView) getPresenter(), new ArrayList<>());
        galleryView.setLayoutManager(new GridLayoutManager(this, spanCount));
        galleryView.setAdapter(galleryAdapter);
    }

    @Override
    protected ImageLoadPresenter createPresenter(Bundle saveState, EventBus bus) {
        // The presenter is created before setupContent, so requestId is read here.
        requestId = FieldCaptureIntent.getFieldName(getIntent().getExtras());
        ArrayList items =  CaptureGalleryIntent.getItems(getIntent().getExtras());
        boolean isGenericImages = CaptureGalleryIntent.isGenericImages(getIntent().getExtras());
        return new ImageLoadPresenter(this, bus, requestId, items, isGenericImages);
    }

    @Override
    public void showImages(List images) {
        galleryAdapter.setItems(images);
    }

    @Override
    public void showImageReviewDialog(byte[] imageContents) {
        // Both review dialogs use the same fragment tag.
        PlainPhotoDialog.newInstance((CaptureListView) getPresenter(), imageContents).show(getFragmentManager(), "IMAGE_REVIEW_DIALOG");
    }

    @Override
    public void onDismissed() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onImagesSelected(ArrayList<String> selectedImageUuids) {
        // The result carries requestId, a null second argument and the selected UUIDs.
        setResult(RESULT_OK, new CaptureGalleryIntent(requestId, null, selectedImageUuids));
        finish();
    }

    @Override
    public void showMessage(int message){
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showScaledImageReview(byte[] contents, float confidence) {
        CaptionlessPhotoDialog.newInstance((CaptureListView) getPresenter(), contents, confidence, null).show(getFragmentManager(), "IMAGE_REVIEW_DIALOG");
    }

    /**
     * super is not called, so the presenter alone decides what Back does.
     */
    @Override
    public void onBackPressed() {
        ((ImageLoadPresenter) getPresenter()).onBack();
    }

    // Selection mode.

    @Override
    public void startSelectionMode() {
        // The activity is passed as both context and ActionListener, and the mode is kept so
        // finishSelectionMode can close it.
        actionMode = startActionMode(new SelectionActionMode(this, this));
    }

    @Override
    public void finishSelectionMode() {
        // Null if selection mode was never started.
        if (actionMode != null) {
            actionMode.finish();
        }
    }

    @Override
    public void onCancel() {
        // Cancelling the action mode only clears the marks; items stay in the grid.
        galleryAdapter.clearSelection();
    }

    @Override
    public void showNoSelectionMessage() {
        createInfoSnackbar(R.string.no_items_selected);
    }

    @Override
    public void onConfirm() {
        // removeSelected takes the items out of the adapter before the presenter collects their
        // UUIDs.
        List selectedItems = galleryAdapter.removeSelected();
        ((ImageLoadPresenter) getPresenter()).collectImageUuids(selectedItems);
        finishSelectionMode();
    }
}
