/*
 * Checks that QRScannerActivity returns the text of a QR code shown to it. The test registers a
 * back-facing camera with ShadowCamera, opens the screen with a QrScannerIntent, and draws
 * "POLE-0043" into an NV21 frame of the camera's preview size. It hands that frame to the preview
 * callback, then polls until the screen finishes with RESULT_OK and the decoded text.
 */
package com.norvatra.dragon.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.os.Looper;

import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.test.core.app.ApplicationProvider;

import app.capture.intent.QrScannerIntent;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;

/** The QR scanner screen, opened by its intent, returns the text of the code it sees. */
@RunWith(RobolectricTestRunner.class)
public class QRScannerActivityTest {

    @Test
    public void returnsTheTextOfTheScannedCode() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Without a registered camera the screen has no back camera to open.
        ShadowCamera.addCameraInfo(0, back);
        QRScannerActivity activity = Robolectric.buildActivity(QRScannerActivity.class,
                new QrScannerIntent(context, "collection-1", "asset tag", null)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // Reads the provider's private "camera" field by reflection to reach the camera the screen
        // opened.
        Camera camera = ReflectionHelpers.getField(ProcessCameraProvider.getInstance(context).get(), "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        BitMatrix code = new QRCodeWriter().encode("POLE-0043", BarcodeFormat.QR_CODE, size.width, size.height);
        // NV21 holds width × height luma bytes and then half as many chroma bytes; a 640 × 480
        // frame would take 307200 + 153600 = 460800 bytes.
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Dark modules get luma 0 and light ones 255, which gives the decoder full
                // contrast.
                nv21[y * size.width + x] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        // A chroma value of 128 is neutral, so the frame is plain grey scale.
        Arrays.fill(nv21, size.width * size.height, nv21.length, (byte) 128);
        shadowOf(camera).invokePreviewCallback(nv21);

        // Decoding may finish off the main thread. The loop sleeps 20 ms of real time and advances
        // the looper 100 ms, up to 200 times, until the screen finishes.
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("POLE-0043", QrScannerIntent.getQrCodeResult(shadowOf(activity).getResultIntent()));
    }
}
