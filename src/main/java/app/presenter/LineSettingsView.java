/*
 * Callbacks a presenter uses to edit, display and finish a captured line of GSONLinePoint
 * vertices: per-vertex dialogs, map and list refreshes, line type display and picking, a summary
 * of point count and distance, and the separate ways the screen can end.
 */
package app.presenter;

import com.norvatra.dragon.network.fieldData.GSONLinePoint;
import com.norvatra.dragon.network.fieldData.providers.ContinuousSettings;
import com.norvatra.dragon.network.fields.LineTypeOption;

import java.util.List;

import app.ui.misc.CaptureMode;

/**
 * View contract of the line review screen.
 */
public interface LineSettingsView extends CommonView {
    void showVertexDialog(int position);

    void finishWithName(String lineType, List<GSONLinePoint> points);

    void showDiscardDialog(int position);

    void cancelReview();

    void finishForRecapture();

    void updateMapLine(List<GSONLinePoint> points, LineTypeOption lineType);

    void showVertices(List<GSONLinePoint> points, boolean showAccuracy);

    void finishWithDelete();

    void setSaveEnabled(boolean enabled);

    void showLineType(LineTypeOption type);

    void refreshVertex(int index);

    void showExitConfirm();

    void showLineTypePicker(List<LineTypeOption> availableLines, int currentIndex);

    void finishWithVertices(List<GSONLinePoint> points);

    void showSummary(int points, double distance, CaptureMode mode, ContinuousSettings continuousSettings);
}
