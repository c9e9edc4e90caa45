package app.listener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.presenter.CaptureListView;

/**
 * Weak forwarder for capture list callbacks; the base class handles the CommonView methods.
 */
public class WeakRecorderListener extends WeakListenerBase implements CaptureListView.CaptureListListener {

    private final WeakReference recorderRef; // Hold the target listener in a weak reference

    public WeakRecorderListener(CaptureListView.CaptureListListener target) {
        super(target); // Pass the target to the base class as well
        this.recorderRef = new WeakReference(target); // Create a weak reference to the CaptureListListener
    }

    @Override
    public void onTracksLoaded(ArrayList arrayList) {
        // A collected target drops the loaded track list silently.
        CaptureListView.CaptureListListener listener = (CaptureListView.CaptureListListener) this.recorderRef.get(); // Retrieve the target listener from the weak reference
        if (listener != null) {
            listener.onTracksLoaded(arrayList); // Forward the call to the actual listener if it's valid
        }
    }

    @Override
    public void onProgress(int i) {
        // Retrieve the target listener from the weak reference and forward the method call
        CaptureListView.CaptureListListener listener = (CaptureListView.CaptureListListener) this.recorderRef.get();
        if (listener != null) {
            listener.onProgress(i);
        }
    }

    @Override
    public void onReady() {
        CaptureListView.CaptureListListener listener = (CaptureListView.CaptureListListener) this.recorderRef.get();
        if (listener != null) {
            listener.onReady();
        }
    }

    @Override
    public void onAudioData(byte[] bytes, float v) {
        CaptureListView.CaptureListListener listener = (CaptureListView.CaptureListListener) this.recorderRef.get();
        if (listener != null) {
            // Audio bytes are forwarded without copying, so the target sees the caller's array.
            listener.onAudioData(bytes, v);
        }
    }

    @Override
    public void onPause() {
        CaptureListView.CaptureListListener listener = (CaptureListView.CaptureListListener) this.recorderRef.get();
        if (listener != null) {
            listener.onPause();
        }
    }

    @Override
    public void onStop() {
        CaptureListView.CaptureListListener listener = (CaptureListView.CaptureListListener) this.recorderRef.get();
        if (listener != null) {
            listener.onStop();
        }
    }

    @Override
    public void onStart() {
        CaptureListView.CaptureListListener listener = (CaptureListView.CaptureListListener) this.recorderRef.get();
        if (listener != null) {
            listener.onStart();
        }
    }

    @Override
    public void onBufferFilled(byte[] bytes) {
        CaptureListView.CaptureListListener listener = (CaptureListView.CaptureListListener) this.recorderRef.get();
        if (listener != null) {
            // Buffers that arrive after the target is collected are discarded.
            listener.onBufferFilled(bytes);
        }
    }

    @Override
    public void onSegmentsChanged(List list) {
        CaptureListView.CaptureListListener listener = (CaptureListView.CaptureListListener) this.recorderRef.get();
        if (listener != null) {
            listener.onSegmentsChanged(list);
        }

    }
}
