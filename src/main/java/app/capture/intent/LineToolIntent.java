/*
 * Opens LineToolActivity with a capture mode and a list of line type strings for a field; the
 * getters cast the stored extras back and return null when a key is absent.
 */
package app.capture.intent;

import android.content.Context;
import android.content.Intent;

import app.ui.misc.CaptureMode;

import com.norvatra.dragon.ui.LineToolActivity;

import app.annotation.Annotation;

import java.util.ArrayList;

public class LineToolIntent extends FieldCaptureIntent {

    public LineToolIntent(Context packageContext, String fieldName, CaptureMode mode, ArrayList<String> lineTypes, Annotation step) {
        super(packageContext, LineToolActivity.class, fieldName, step);
        putExtra("LINE_TOOL_MODE", mode);
        putExtra("LINE_TOOL_LINE_TYPES", lineTypes);
    }

    public static ArrayList<String> getLineTypes(Intent intent) {
        // Read as a Serializable and cast, so the constructor's parameter must stay an ArrayList
        // of strings for this cast to hold.
        return (ArrayList<String>) intent.getSerializableExtra("LINE_TOOL_LINE_TYPES");
    }

    public static CaptureMode getMode(Intent intent) {
        return (CaptureMode) intent.getSerializableExtra("LINE_TOOL_MODE");
    }
}
