/*
 * Opens QRScannerActivity for a field with a collection UUID, and builds the result that carries
 * the QR code result string under the lowercase key qr_code_result.
 */
package app.capture.intent;

import android.content.Context;
import android.content.Intent;

import com.norvatra.dragon.ui.QRScannerActivity;

import app.annotation.Annotation;

public class QrScannerIntent extends FieldCaptureIntent {
    // Request
    public QrScannerIntent(Context packageContext, String collectionUuid, String fieldName, Annotation step) {
        super(packageContext, QRScannerActivity.class, fieldName, step);
        putExtra("COLLECTION_UUID", collectionUuid);
    }

    public QrScannerIntent(String qrCodeResult,
                           String fieldName, Annotation step) {
        super(fieldName, step);
        putExtra("qr_code_result", qrCodeResult);
    }

    public static String getQrCodeResult(Intent intent) {
        // A null intent yields null, and so does an intent without the key.
        if (intent == null) {
            return null;
        } else {
            return intent.getStringExtra("qr_code_result");
        }
    }
}
