package app.presenter;

import com.norvatra.dragon.network.fieldData.providers.ContinuousSettings;
import com.norvatra.dragon.network.fields.LineTypeOption;

import java.util.List;

import app.ui.misc.CaptureMode;

/**
 * View contract for line capture settings; list arguments are untyped.
 */
public interface LineSettingsView extends BaseActivity {
    void setLineCount(int lineCount);

    void showSection(String sectionName, List tinRecords);

    void setSpacing(int spacing);

    void clearLines();

    void showLineOptions();

    void showLineTypes(List lineNames, LineTypeOption lineType);

    void showLines(List positions, boolean isPinned);

    void hideLineOptions();

    void setEnabled(boolean isEnabled);

    void setLineType(LineTypeOption lineType);

    void setLineColor(int lineColor);

    void onLineCleared();

    void showSelectedLine(List positions, int count);

    void showLineSummary(List summaries);

    void showLineDetails(int angle, double range, CaptureMode mode, ContinuousSettings settings);
}
