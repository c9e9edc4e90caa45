/*
 * Shows the back camera in a PreviewView and decodes QR codes from its frames with ZXing.
 * startCamera waits on a camera provider future shared by all instances, then bindCamera attaches
 * a preview and a frame analyzer to the given lifecycle owner. Each frame's luminance plane is
 * copied, rotated and decoded on one worker thread. Text the listener accepts is delivered, and
 * the scanner then stops itself through stopCamera. Scanning again needs a new startCamera call.
 */
package app.qrscan;

import app.dragon.helpers.AppLogger;

import android.content.Context;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class QrCodeScanner {

    private static final Map hints = new HashMap();
    private static final List formats = new ArrayList();

    /**
     * Static, so the provider is requested once per process from the application context and
     * reused by later instances.
     */
    private static ListenableFuture<ProcessCameraProvider> cameraProviderFuture;

    private static final String TAG = "QrCameraX";

    /**
     * Held weakly so the scanner does not keep the context alive; startCamera and stopCamera leave
     * the camera alone once it has been collected.
     */
    private final WeakReference contextRef;
    private ProcessCameraProvider cameraProvider;
    private final AtomicBoolean analyzing = new AtomicBoolean(false);
    private final ScanListener listener;
    /**
     * One worker thread, so analysis calls run one at a time off the main thread; stopCamera shuts
     * it down and startCamera makes a new one.
     */
    private ExecutorService executor;

    static {
        formats.add(BarcodeFormat.QR_CODE);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
    }

    public QrCodeScanner(Context context, ScanListener listener){
        this.contextRef = new WeakReference(context);
        this.listener = listener;
        this.executor = Executors.newSingleThreadExecutor();

        if(cameraProviderFuture == null) {
            cameraProviderFuture = ProcessCameraProvider.getInstance(context.getApplicationContext());
        }
    }

    /**
     * Replaces a worker that an earlier stopCamera shut down, then binds when the provider future
     * completes. The listener runs on the main thread and reports a provider failure through
     * onScanError.
     */
    public void startCamera(LifecycleOwner owner, PreviewView previewView) {
        Context ctx = (Context)this.contextRef.get();
        if (ctx == null) return;
        if (executor.isShutdown()) executor = Executors.newSingleThreadExecutor();

        cameraProviderFuture.addListener(() -> {
            try {
                cameraProvider = cameraProviderFuture.get();
                bindCamera(owner, previewView, cameraProvider);
            } catch (ExecutionException | InterruptedException e) {
                AppLogger.error(TAG, "Failed to get camera provider", e);
                listener.onScanError();
            }

        }, ContextCompat.getMainExecutor(ctx));
    }

    private void bindCamera(LifecycleOwner owner, PreviewView previewView, ProcessCameraProvider cameraProvider) {

        Preview preview = new Preview.Builder().build();
        preview.setSurfaceProvider(previewView.getSurfaceProvider());

        // KEEP_ONLY_LATEST makes CameraX drop older frames while the analyzer is busy, so decoding
        // always works on a recent frame instead of a backlog.
        ImageAnalysis analysis = new ImageAnalysis.Builder().setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST).build();
        analysis.setAnalyzer(this.executor, new FrameAnalyzer());

        try {
            // Unbinding first releases use cases from an earlier start, so a repeated startCamera
            // call rebinds instead of adding to them.
            cameraProvider.unbindAll();
            cameraProvider.bindToLifecycle(owner, CameraSelector.DEFAULT_BACK_CAMERA, preview, analysis);

        } catch (Exception e) {
            AppLogger.error(TAG, "Camera failed to bind.", e);
            if (listener != null) listener.onScanError();
        }
    }

    /**
     * Shutting the worker down lets already submitted work finish but takes no new frames.
     * Unbinding is posted to the main thread, where the provider is used, and is skipped if the
     * provider was never obtained or the context is gone.
     */
    public void stopCamera() {
        if (executor != null && !this.executor.isShutdown()) {
            this.executor.shutdown();
        }

        Context ctx = (Context)this.contextRef.get();
        if (ctx == null || cameraProvider == null) return;

        ContextCompat.getMainExecutor(ctx).execute(() -> {
            if (cameraProvider != null) cameraProvider.unbindAll();
        });
    }

    private class FrameAnalyzer implements ImageAnalysis.Analyzer {

        /**
         * Builds a fresh reader for each frame with the QR-only hints; NotFoundException means the
         * frame held no code and becomes null.
         */
        private Result decode(BinaryBitmap bitmap) {
            MultiFormatReader reader = new MultiFormatReader();
            reader.setHints(hints);

            try {
                return reader.decode(bitmap);

            } catch (NotFoundException ignore) {
                return null;
            }

        }

        private BinaryBitmap buildSource(ImageProxy imageProxy, ImageProxy.PlaneProxy plane, byte[] data) {
            int width = imageProxy.getWidth();
            int height = imageProxy.getHeight();

            data = this.rotate(data, width, height, plane.getRowStride());
            // Width and height are passed swapped because rotate makes the image height pixels
            // wide and width pixels tall; the crop covers all of it.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, height, width, 0, 0, height, width, false);
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));

            return bitmap;
        }

        // Rotates the luminance plane 90 degrees clockwise, dropping the row padding.
        private byte[] rotate(byte[] data, int width, int height, int stride) {

            // Example: with width 4 and height 3, source pixel x 0, y 0 lands at 0*3+3-0-1 = 2,
            // the end of the first output row; reading y*stride+x skips padding past width.
            byte[] img = new byte[(width * height)];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    img[(((x * height) + height) - y) - 1] = data[(y * stride) + x];
                }
            }

            return img;
        }


        @Override
        public void analyze(ImageProxy imageProxy) {

            // Only one frame is decoded at a time; a frame that finds the flag already set is
            // closed at once.
            if(!analyzing.compareAndSet(false, true)) {
                imageProxy.close();
                return;
            }

            try {
                //Y (luminance) is plane 0
                ImageProxy.PlaneProxy plane = imageProxy.getPlanes()[0];
                ByteBuffer buffer = plane.getBuffer();

                if(!buffer.hasRemaining()) return;

                byte[] data = new byte[buffer.remaining()];
                buffer.get(data);

                BinaryBitmap source = this.buildSource(imageProxy, plane, data);

                Result result = this.decode(source);
                if(result != null && listener != null) {
                    // Rejected text leaves the camera running so the next frame is tried; accepted
                    // text is delivered and stopCamera is then called from this worker thread.
                    if(listener.shouldAccept(result.getText())) {
                        listener.onCodeScanned(result.getText());
                        stopCamera();
                    }

                }

            } finally {
                // Closing the ImageProxy on every path, including the early return, is what lets
                // CameraX deliver the next frame.
                analyzing.set(false);
                imageProxy.close();
            }

        }
    }


}
