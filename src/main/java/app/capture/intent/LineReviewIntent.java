/*
 * Opens LineReviewActivity with the mode, antenna height, continuous settings, captured points and
 * available line types for a field. The constructor sets neither the selected line type UUID nor
 * the reviewing-existing flag; each has a setter that writes into a given intent and a getter that
 * reads it back. All keys use the LINE_REVIEW_ prefix and stay separate from the LineCaptureIntent
 * keys, even where the meaning matches.
 */
package app.capture.intent;

import android.content.Context;
import android.content.Intent;

import app.ui.misc.CaptureMode;

import com.norvatra.dragon.network.fieldData.providers.ContinuousSettings;
import com.norvatra.dragon.ui.LineReviewActivity;

import app.annotation.Annotation;

import com.norvatra.dragon.network.fieldData.GSONLinePoint;
import com.norvatra.dragon.network.fields.LineTypeOption;

import java.util.ArrayList;

public class LineReviewIntent extends FieldCaptureIntent {

    public LineReviewIntent(Context packageContext, String fieldName, CaptureMode mode, double antennaHeight,
                            ContinuousSettings continuousSettings, ArrayList<GSONLinePoint> points, ArrayList<LineTypeOption> lineTypes,
                            Annotation step) {
        super(packageContext, LineReviewActivity.class, fieldName, step);
        putExtra("LINE_REVIEW_MODE", mode);
        putExtra("LINE_REVIEW_ANTENNA_HEIGHT", antennaHeight);
        putExtra("LINE_REVIEW_CONTINUOUS_SETTINGS", continuousSettings);
        putExtra("LINE_REVIEW_POINTS", points);
        putExtra("LINE_REVIEW_LINE_TYPES", lineTypes);
    }

    @SuppressWarnings({"unchecked", "UnusedDeclaration"})
    public static ArrayList<GSONLinePoint> getPoints(Intent intent) {
        // Null if no points were stored; the unchecked cast assumes the list holds GSONLinePoint
        // objects, and a wrong element type only fails when an element is used.
        return (ArrayList<GSONLinePoint>) intent.getSerializableExtra("LINE_REVIEW_POINTS");
    }

    @SuppressWarnings({"unchecked", "UnusedDeclaration"})
    public static ArrayList<LineTypeOption> getLineTypes(Intent intent) {
        return (ArrayList<LineTypeOption>) intent.getSerializableExtra("LINE_REVIEW_LINE_TYPES");
    }

    public static double getAntennaHeight(Intent intent) {
        // Returns 0 when the extra is missing, the same default LineCaptureIntent uses.
        return intent.getDoubleExtra("LINE_REVIEW_ANTENNA_HEIGHT", 0);
    }

    public static CaptureMode getMode(Intent intent) {
        return (CaptureMode) intent.getSerializableExtra("LINE_REVIEW_MODE");
    }

    public static ContinuousSettings getContinuousSettings(Intent intent) {
        return (ContinuousSettings) intent.getSerializableExtra("LINE_REVIEW_CONTINUOUS_SETTINGS");
    }

    public static String getSelectedLineType(Intent intent) {
        // Null until setSelectedLineType has been called on this intent.
        return intent.getStringExtra("LINE_REVIEW_SELECTED_LINE_TYPE");
    }

    public static void setSelectedLineType(Intent intent, String selectedLineTypeUuid) {
        intent.putExtra("LINE_REVIEW_SELECTED_LINE_TYPE", selectedLineTypeUuid);
    }

    public static boolean isReviewingExisting(Intent intent) {
        // False unless setReviewingExisting stored true, so intents straight from the constructor
        // read false.
        return intent.getBooleanExtra("LINE_REVIEW_REVIEWING_EXISTING", false);
    }

    public static void setReviewingExisting(Intent intent, boolean reviewingExisting) {
        intent.putExtra("LINE_REVIEW_REVIEWING_EXISTING", reviewingExisting);
    }
}
