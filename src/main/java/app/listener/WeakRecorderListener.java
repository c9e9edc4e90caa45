/*
 * Lets capture-list code notify a CaptureListView.CaptureListListener without keeping it alive:
 * each callback reads the target from recorderRef and forwards the arguments only while it has not
 * been collected, otherwise the call is dropped. The inherited CommonView callbacks use
 * WeakListenerBase's separate weak reference to the same object.
 */
package app.listener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.presenter.CaptureListView;

public class WeakRecorderListener extends WeakListenerBase implements CaptureListView.CaptureListListener {

    /**
     * Raw WeakReference, set once in the constructor from a CaptureListListener, so the casts
     * below cannot fail.
     */
    private final WeakReference recorderRef; // Hold the target listener in a weak reference

    public WeakRecorderListener(CaptureListView.CaptureListListener target) {
        super(target); // Pass the target to the base class as well
        this.recorderRef = new WeakReference(target); // Create a weak reference to the CaptureListListener
    }

    @Override
    public void onImagesSelected(ArrayList arrayList) {
        CaptureListView.CaptureListListener listener = (CaptureListView.CaptureListListener) this.recorderRef.get(); // Retrieve the target listener from the weak reference
        if (listener != null) {
            listener.onImagesSelected(arrayList); // Forward the call to the actual listener if it's valid
        }
    }

    /**
     * Overload of the inherited showMessage(String, String): an int argument lands here, while two
     * strings go through the base class's reference.
     */
    @Override
    public void showMessage(int i) {
        // Retrieve the target listener from the weak reference and forward the method call
        CaptureListView.CaptureListListener listener = (CaptureListView.CaptureListListener) this.recorderRef.get();
        if (listener != null) {
            listener.showMessage(i);
        }
    }

    @Override
    public void onDismissed() {
        CaptureListView.CaptureListListener listener = (CaptureListView.CaptureListListener) this.recorderRef.get();
        if (listener != null) {
            listener.onDismissed();
        }
    }

    /**
     * The byte array and scale are forwarded as the same array reference, not copied; a dropped
     * call leaves the bytes unused.
     */
    @Override
    public void showScaledImageReview(byte[] bytes, float v) {
        CaptureListView.CaptureListListener listener = (CaptureListView.CaptureListListener) this.recorderRef.get();
        if (listener != null) {
            listener.showScaledImageReview(bytes, v);
        }
    }

    /**
     * Start and finish selection calls are forwarded independently; the wrapper does not track
     * whether selection mode is active, so unbalanced calls reach the target as sent.
     */
    @Override
    public void startSelectionMode() {
        CaptureListView.CaptureListListener listener = (CaptureListView.CaptureListListener) this.recorderRef.get();
        if (listener != null) {
            listener.startSelectionMode();
        }
    }

    @Override
    public void finishSelectionMode() {
        CaptureListView.CaptureListListener listener = (CaptureListView.CaptureListListener) this.recorderRef.get();
        if (listener != null) {
            listener.finishSelectionMode();
        }
    }

    @Override
    public void showNoSelectionMessage() {
        CaptureListView.CaptureListListener listener = (CaptureListView.CaptureListListener) this.recorderRef.get();
        if (listener != null) {
            listener.showNoSelectionMessage();
        }
    }

    @Override
    public void showImageReviewDialog(byte[] bytes) {
        CaptureListView.CaptureListListener listener = (CaptureListView.CaptureListListener) this.recorderRef.get();
        if (listener != null) {
            listener.showImageReviewDialog(bytes);
        }
    }

    /**
     * A null or empty list is forwarded unchanged; only a collected target stops the call.
     */
    @Override
    public void showImages(List list) {
        CaptureListView.CaptureListListener listener = (CaptureListView.CaptureListListener) this.recorderRef.get();
        if (listener != null) {
            listener.showImages(list);
        }

    }
}
