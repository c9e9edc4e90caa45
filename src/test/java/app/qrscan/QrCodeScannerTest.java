/*
 * Checks that QrCodeScanner decodes a QR code from camera preview frames under Robolectric and can
 * scan again after stopping. A back-facing camera is registered with ShadowCamera, the scanner
 * binds to it through a bare LifecycleOwner, and each frame is built as NV21 bytes from a QR
 * matrix and fed through the preview callback. The listener puts decoded text, or "error", on a
 * blocking queue that showCode polls.
 */
package app.qrscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Camera;
import android.os.Looper;

import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.test.core.app.ApplicationProvider;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The scanner decodes a QR code shown to the device's back camera, and scans again after a stop. */
@RunWith(RobolectricTestRunner.class)
public class QrCodeScannerTest {

    private final BlockingQueue<String> scanned = new LinkedBlockingQueue<>();

    private final ScanListener listener = new ScanListener() {
        // Only empty text is refused.
        @Override public boolean shouldAccept(String text) { return !text.isEmpty(); }

        @Override public void onCodeScanned(String text) { scanned.add(text); }

        @Override public void onScanError() { scanned.add("error"); }
    };

    @Test
    public void returnsTheTextOfTheCodeItSeesAndScansAgainAfterStopping() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        // A bare owner whose registry is never moved to another state during the test.
        LifecycleOwner owner = new LifecycleOwner() {
            final LifecycleRegistry registry = new LifecycleRegistry(this);

            @Override public Lifecycle getLifecycle() { return registry; }
        };
        QrCodeScanner scanner = new QrCodeScanner(context, listener);

        scanner.startCamera(owner, new PreviewView(context));
        Camera first = boundCamera();
        assertEquals("pole-4711", showCode("pole-4711"));

        // A scan stops the camera; it is released once the main thread runs the unbinding.
        for (int i = 0; i < 100 && !shadowOf(first).isReleased(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(shadowOf(first).isReleased());
        scanner.startCamera(owner, new PreviewView(context));
        assertEquals("span-12", showCode("span-12"));
    }

    private Camera boundCamera() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        // Idles the main looper so the binding has run, then reads the provider's "camera" field
        // by reflection to reach the Camera it opened.
        return ReflectionHelpers.getField(ProcessCameraProvider.getInstance(null).get(), "camera");
    }

    /** Puts a frame holding the QR code of the text in front of the bound camera. */
    private String showCode(String text) throws Exception {
        Camera camera = boundCamera();
        assertTrue(shadowOf(camera).isPreviewing());
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The code is drawn at the full preview size, so each matrix cell maps to one pixel of the
        // frame.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height);
        // An NV21 frame is a luma plane of width*height bytes followed by interleaved chroma of
        // width*height/2 bytes; for example, 640x480 gives 307200 + 153600 = 460800.
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Dark modules become luma 0 and light ones 255.
                nv21[y * size.width + x] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        // Every chroma byte is set to 128, the neutral value, so the frame is pure greyscale.
        java.util.Arrays.fill(nv21, size.width * size.height, nv21.length, (byte) 128);
        shadowOf(camera).invokePreviewCallback(nv21);
        // Waits up to 10 seconds for the listener and returns null if nothing arrives, which then
        // fails the equality check.
        return scanned.poll(10, TimeUnit.SECONDS);
    }
}
