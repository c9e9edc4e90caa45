/*
 * Opens LineCaptureActivity with a capture mode, antenna height and continuous settings for a
 * field. The constructor sets no points; setPoints writes them into a given intent and getPoints
 * reads them back. Every key has the LINE_CAPTURE_ prefix, so these getters don't read the keys
 * LineReviewIntent writes.
 */
package app.capture.intent;

import android.content.Context;
import android.content.Intent;

import app.ui.misc.CaptureMode;

import com.norvatra.dragon.network.fieldData.providers.ContinuousSettings;
import com.norvatra.dragon.ui.LineCaptureActivity;

import app.annotation.Annotation;

import java.util.ArrayList;

public class LineCaptureIntent extends FieldCaptureIntent {

    public LineCaptureIntent(Context packageContext, String fieldName, CaptureMode mode, double antennaHeight, ContinuousSettings continuousSettings, Annotation step) {
        super(packageContext, LineCaptureActivity.class, fieldName, step);
        putExtra("LINE_CAPTURE_MODE", mode);
        putExtra("LINE_CAPTURE_ANTENNA_HEIGHT", antennaHeight);
        putExtra("LINE_CAPTURE_CONTINUOUS_SETTINGS", continuousSettings);
    }

    @SuppressWarnings({"unchecked", "UnusedDeclaration"})
    public static ArrayList getPoints(Intent intent) {
        // Null when setPoints was never called on this intent.
        return (ArrayList) intent.getSerializableExtra("LINE_CAPTURE_POINTS");
    }

    public static void setPoints(Intent intent, ArrayList points) {
        intent.putExtra("LINE_CAPTURE_POINTS", points);
    }

    public static double getAntennaHeight(Intent intent) {
        // Returns 0 when the extra is missing, so a missing height reads the same as a height of
        // 0.
        return intent.getDoubleExtra("LINE_CAPTURE_ANTENNA_HEIGHT", 0);
    }

    public static CaptureMode getMode(Intent intent) {
        return (CaptureMode) intent.getSerializableExtra("LINE_CAPTURE_MODE");
    }

    public static ContinuousSettings getContinuousSettings(Intent intent) {
        // Null if the constructor was given null settings or the key is absent.
        return (ContinuousSettings) intent.getSerializableExtra("LINE_CAPTURE_CONTINUOUS_SETTINGS");
    }

}
