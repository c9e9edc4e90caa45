// Stand-in for CameraX's androidx.camera.lifecycle.ProcessCameraProvider (CameraX is not served).
// Binding opens the device's camera through android.hardware.Camera and hands each preview frame
// (NV21) to the bound ImageAnalysis as an ImageProxy whose plane 0 is the luminance; the preview
// itself is not drawn. Unbinding, or the owner's destruction, stops and releases the camera.
package androidx.camera.lifecycle;

import android.content.Context;
import android.hardware.Camera;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.UseCase;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

public final class ProcessCameraProvider {
    private static ProcessCameraProvider instance;

    private final List<UseCase> bound = new ArrayList<>();
    private Camera camera;

    private ProcessCameraProvider() {
    }

    public static synchronized ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        if (instance == null) instance = new ProcessCameraProvider();
        return new Done(instance);
    }

    /**
     * Returns nothing, unlike CameraX, where bindToLifecycle returns the bound Camera.
     */
    public void bindToLifecycle(LifecycleOwner owner, CameraSelector selector, UseCase... useCases) {
        int id = selector.cameraId();
        if (id < 0) throw new IllegalArgumentException("No camera matches the selector");
        if (camera == null) {
            camera = Camera.open(id);
            camera.setPreviewCallback(this::onFrame);
            camera.startPreview();
        }
        bound.addAll(Arrays.asList(useCases));
        owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) unbindAll();
        });
    }

    public void unbindAll() {
        bound.clear();
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void onFrame(byte[] data, Camera source) {
        Camera.Size size = source.getParameters().getPreviewSize();
        for (UseCase useCase : new ArrayList<>(bound)) {
            if (useCase instanceof ImageAnalysis) {
                ((ImageAnalysis) useCase).deliver(new Frame(data, size.width, size.height));
            }
        }
    }

    /** An NV21 frame seen through its luminance plane. */
    private static final class Frame implements ImageProxy {
        private final byte[] data;
        private final int width;
        private final int height;

        Frame(byte[] data, int width, int height) {
            this.data = data;
            this.width = width;
            this.height = height;
        }

        @Override public int getWidth() { return width; }

        @Override public int getHeight() { return height; }

        @Override public PlaneProxy[] getPlanes() {
            // Only the luminance plane is returned, with row stride equal to width. CameraX's
            // YUV_420_888 frames carry three planes, so code that reads plane 1 or 2 fails here.
            ByteBuffer luminance = ByteBuffer.wrap(data, 0, Math.min(data.length, width * height)).slice();
            return new PlaneProxy[]{new PlaneProxy() {
                @Override public int getRowStride() { return width; }

                @Override public ByteBuffer getBuffer() { return luminance; }
            }};
        }

        /**
         * Closing releases nothing here, whereas CameraX's ImageProxy.close hands the frame's
         * buffer back to the camera.
         */
        @Override public void close() {
        }
    }

    /** A future that already holds its value. */
    private static final class Done implements ListenableFuture<ProcessCameraProvider> {
        private final ProcessCameraProvider value;

        Done(ProcessCameraProvider value) {
            this.value = value;
        }

        @Override public void addListener(Runnable listener, Executor executor) { executor.execute(listener); }

        @Override public boolean cancel(boolean mayInterruptIfRunning) { return false; }

        @Override public boolean isCancelled() { return false; }

        @Override public boolean isDone() { return true; }

        @Override public ProcessCameraProvider get() { return value; }

        @Override public ProcessCameraProvider get(long timeout, TimeUnit unit) { return value; }
    }
}
