/*
 * Contract for a capture screen with a note. The view shows note fields, returned pictures and
 * capture lists, while its listener reports retakes, saved pictures with notes, submissions,
 * confirmation and cancel.
 */
package app.presenter;

import java.util.ArrayList;

import app.annotation.Annotation;

public interface TrueSizeCaptureView extends LifecycleCallbacks {

    void showNoteField(boolean addVisibleError);

    void onPictureReady(String imageUuid, byte[] picture, float zoom);

    void showCaptureList(ArrayList<String> captureIds);

    void onReset();

    void onNoteNeeded();

    interface TrueSizeCaptureListener extends CommonView {

        void onRetake();

        void onPictureSaved(byte[] picture, float zoom, String note);

        void onCaptureSubmitted(String captureId, String note, Annotation captureSettings);

        void onConfirm();

        void onCancel();
    }
}
