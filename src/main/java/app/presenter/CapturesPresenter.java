/*
 * Shared logic for presenters that work on a list of capture ids for one collection, checked
 * against minCaptureCount. On resume, too few captures makes it ask the view to submit the
 * collection. showNoteField shows the captures only when there are enough and showNote is true,
 * and otherwise clears everything. Images are requested by capture id over the event bus, and the
 * single pendingLabel decides whether a read result goes to onPictureReady or to the view with
 * that label. Once onNoteNeeded sets cancelled, later resumes do nothing, and the ids are saved
 * and restored under the bundle key "KEY_POINTS".
 */
package app.presenter;

import android.os.Bundle;

import app.annotation.Annotation;
import app.dragon.helpers.AppLogger;
import app.listener.WeakStreamListener;

import com.norvatra.dragon.events.filesystem.LoadMeasurementFromDiskFailedEvent;
import com.norvatra.dragon.events.filesystem.ReadImageFromDiskFailureEvent;
import com.norvatra.dragon.events.filesystem.ReadImageFromDiskRequestEvent;
import com.norvatra.dragon.events.filesystem.ReadImageFromDiskSuccessEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class CapturesPresenter extends BasePresenter implements TrueSizeCaptureView {

    private static final String TAG = "b";

    /**
     * The constructor wraps the given listener in WeakStreamListener, so every call goes through
     * that wrapper.
     */
    protected final TrueSizeCaptureListener view;

    protected String collectionId;

    protected String collectionName;

    protected int minCaptureCount;

    protected ArrayList<String> captureIds;

    protected boolean cancelled;

    /**
     * Set by requestImageWithLabel and cleared by the next read success or failure, so only one
     * labelled request is tracked at a time; a second call before the answer overwrites the label.
     */
    String pendingLabel;
    private Annotation callback;

    protected CapturesPresenter(TrueSizeCaptureListener view, EventBus eventBus, String collectionId, String collectionName, int minCaptureCount, ArrayList<String> captureIds, Annotation callback) {
        super(eventBus);
        this.view = new WeakStreamListener(view);
        this.collectionId = collectionId;
        this.collectionName = collectionName;
        this.minCaptureCount = minCaptureCount;
        this.captureIds = captureIds;
        this.callback = callback;
    }

    abstract void showCaptures(ArrayList<String> captureIds);

    /**
     * captureIds may be null, for example after restoring from a bundle that lacks the key.
     */
    private void clearCaptureIds() {
        if (captureIds != null) {
            captureIds.clear();
        }
    }

    private void reloadCaptures() {
        clearCaptureIds();
        requestCollectionSave();
    }

    @Override
    public void onSaveState(Bundle bundle) {
        bundle.putStringArrayList("KEY_POINTS", captureIds);
        super.onSaveState(bundle);
    }

    @Override
    public void onRestoreState(Bundle bundle) {
        super.onRestoreState(bundle);

        // A null bundle keeps the current list, while a bundle without "KEY_POINTS" sets
        // captureIds to null.
        if (bundle != null) {
            captureIds = bundle.getStringArrayList("KEY_POINTS");
        }
    }

    @Override
    public void onReset() {
        reloadCaptures();
    }

    public void clearAll() {
        clearCaptureIds();
        view.onCancel();
    }

    public Annotation getCallback() {
        return callback;
    }

    public String getCollectionName() {
        return collectionName;
    }

    public String getCaptureId(int index) {
        return captureIds.get(index);
    }

    /**
     * A null list counts as too few. With minCaptureCount 2, one id gives false and two ids give
     * true.
     */
    boolean hasEnoughCaptures() {
        if (captureIds == null) {
            return false;
        }
        return captureIds.size() >= minCaptureCount;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (cancelled) {
            return;
        }

        if (!hasEnoughCaptures()) {
            requestCollectionSave();
        }
    }

    @Override
    public void showNoteField(boolean showNote) {

        if (hasEnoughCaptures() && showNote) {
            showCaptures(captureIds);
            return;
        }

        clearAll();
    }

    protected void requestCollectionSave() {
        view.onCaptureSubmitted(collectionId, collectionName, callback);
    }

    void requestImage(int index) {
        // An index at or past the size is logged and ignored; with 3 ids, index 3 posts nothing.
        if (index >= captureIds.size()) {
            AppLogger.warn(TAG, "Trying to request out of range captureId", "Size", captureIds.size(), "Index", index);
            return;
        }
        ArrayList<String> currentCaptureList = new ArrayList<>();
        String currentId = captureIds.get(index);
        currentCaptureList.add(currentId);
        postEvent(new ReadImageFromDiskRequestEvent(captureIds.get(index)));
    }

    void requestImageWithLabel(int index, String label) {
        String currentId = captureIds.get(index);
        // The label is stored before posting so that the success handler sends this image to
        // onPictureSaved together with the label.
        pendingLabel = label;
        postEvent(new ReadImageFromDiskRequestEvent(currentId));
    }

    @Override
    public void onNoteNeeded() {
        cancelled = true;
        clearAll();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(ReadImageFromDiskSuccessEvent event) {
        // A null or empty label means an unlabelled request. The label is cleared before the view
        // call, so the next success takes the plain path.
        if (pendingLabel == null || pendingLabel.isEmpty()) {
            onPictureReady(event.getImageUUID(), event.getImage(), event.getZoom());
        } else {
            String label = pendingLabel;
            pendingLabel = null;
            view.onPictureSaved(event.getImage(), event.getZoom(), label);
        }
    }

    @Override
    public void showCaptureList(ArrayList<String> captureIds) {
        // Keeps the caller's list itself, so clearCaptureIds later empties that same list.
        this.captureIds = captureIds;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(ReadImageFromDiskFailureEvent event) {
        // Drops any pending label so that a later success is not given a stale label.
        pendingLabel = null;
        view.onConfirm();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(LoadMeasurementFromDiskFailedEvent event) {
        view.onRetake();
    }
}
