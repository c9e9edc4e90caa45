/*
 * Builds on CapturesPresenter with one measurement object and a thumbnail step. On resume it does
 * nothing once cancelled, asks the view to submit the collection when there are too few captures,
 * and otherwise hands the ids to showThumbnails. showNoteField goes ahead only when a measurement
 * is set; without one it logs the capture ids and cancels the view. requestImages posts one read
 * request for each capture id.
 */
package app.presenter;

import android.text.TextUtils;

import app.annotation.Annotation;
import app.dragon.helpers.AppLogger;

import com.norvatra.dragon.events.filesystem.ReadImageFromDiskRequestEvent;
import com.norvatra.dragon.events.filesystem.ReadThumbnailFailureEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class ThumbnailPresenter2 extends CapturesPresenter {

    private static final String TAG2 = "a";

    /**
     * May hold any object; hasMeasurement tests only that it is not null.
     */
    private Object measurement;

    public ThumbnailPresenter2(TrueSizeCaptureView.TrueSizeCaptureListener view, EventBus eventBus, String collectionName, String collectionId, int minCaptureCount, ArrayList<String> captureIds, Annotation callback) {
        super(view, eventBus, collectionName, collectionId, minCaptureCount, captureIds, callback);
    }

    public Object getMeasurement() {
        return measurement;
    }

    public void setMeasurement(Object measurement) {
        this.measurement = measurement;
    }

    public boolean hasMeasurement() {
        return measurement != null;
    }

    abstract void showThumbnails(List<String> captureIds);

    void requestImages() {
        for (int i = 0; i < captureIds.size(); i++) {
            postEvent(new ReadImageFromDiskRequestEvent(captureIds.get(i)));
        }
    }

    /**
     * Does not call super, so it replaces the parent's resume steps instead of adding to them;
     * unlike the parent, enough captures here leads on to showThumbnails.
     */
    @Override
    public void onResume() {
        if (cancelled) {
            return;
        }

        if (!hasEnoughCaptures()) {
            requestCollectionSave();
            return;
        }

        showThumbnails(captureIds);
    }

    @Override
    public void showNoteField(boolean showNote) {
        if (!hasMeasurement()) {
            AppLogger.error(TAG2, "Failed to get measurements", "captureIds", TextUtils.join(", ", captureIds));
            view.onCancel();
            return;
        }

        super.showNoteField(showNote);
    }

    /**
     * Subscribed but empty, so a failed thumbnail read is received and gets no reaction.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(ReadThumbnailFailureEvent event) {
    }
}
