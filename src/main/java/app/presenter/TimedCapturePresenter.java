/*
 * Single-capture variant of the collection presenter: the super constructor is passed 1, and only
 * capture id 0 is used. On resume, once enough captures exist, it either asks for image 0 when a
 * note is pending or shows the note field. The picture that comes back is shown together with the
 * note. Saving opens the editor with the fixed image UUID given to the constructor.
 */
package app.presenter;

import java.util.ArrayList;
import java.util.HashMap;

import app.annotation.Annotation;
import app.dragon.helpers.AppLogger;
import app.listener.WeakRequestListener;
import org.greenrobot.eventbus.EventBus;

public class TimedCapturePresenter extends CapturesPresenter implements TrueSizeCaptureView {
    private static final String TAG = "T";
    private final ImageFormView formView;
    private final String imageUuid;
    private boolean hasPendingNote;
    private String note;


    public TimedCapturePresenter(ImageFormView view, EventBus bus, String collectionId, String collectionName, ArrayList captureIds, Annotation captureSettings, String imageUuid) {
        super(view, bus, collectionId, collectionName, 1, captureIds, captureSettings);
        formView = new WeakRequestListener(view);
        this.imageUuid = imageUuid;
    }

    @Override
    public void onPictureReady(String imageUuid, byte[] picture, float zoom) {
        // Pictures whose UUID differs from capture id 0 are logged and ignored.
        if (!getCaptureId(0).equals(imageUuid)) {
            AppLogger.warn(TAG, "Unexpected imageUuid ", "imageUuid", imageUuid);
            return;
        }
        formView.showImage(picture, zoom);
        HashMap values = new HashMap();
        // The note is shown under a fixed integer key, and it is null if setNote was never called.
        values.put(2131886271, note);
        formView.showValues(values);
    }

    @Override
    void showCaptures(ArrayList<String> captureIds) {
        // Finishes with only the first id from the list.
        formView.finishWithResult(getCollectionName(), captureIds.get(0), getCallback());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!hasEnoughCaptures()) {
            return;
        }
        if (hasPendingNote) {
            requestImage(0);
        } else {
            showNoteField(true);
        }
    }

    @Override
    protected void requestCollectionSave() {
        formView.showEditor(collectionId, collectionName, imageUuid, getCallback());
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setHasPendingNote(boolean hasNote) {
        this.hasPendingNote = hasNote;
    }
}
