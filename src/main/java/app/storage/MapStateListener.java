package app.storage;

import android.content.Context;
import android.widget.Toast;

import com.norvatra.dragon.R;

/**
 * The device storage check's answer: how full the storage is, and a warning when it is low (75%
 * used) or critical (90% used). A level's warning is shown once per run.
 */
public class MapStateListener {

    /**
     * Shared by every instance and never lowered during a run. So each level warns at most once,
     * and after a critical warning the low one never shows.
     */
    private static int warnedLevel = 0;

    private final Context context;

    public MapStateListener(Context context) {
        this.context = context;
    }

    /**
     * Below 75% gives 0, from 75% gives 1, from 90% gives 2. For example, 80% gives 1.
     */
    private static int levelOf(double percentage) {
        return percentage >= 90 ? 2 : percentage >= 75 ? 1 : 0;
    }

    /**
     * True when the warning for this percentage's level was shown already.
     */
    public static boolean isWarningShown(double percentage) {
        // Below 75% this is always true (0 <= warnedLevel), so no warning is shown.
        return levelOf(percentage) <= warnedLevel;
    }

    public double usedPercentage(long freeSpace, long totalSpace) {
        // freeSpace 20 of totalSpace 100 gives 80.0. A totalSpace of 0 gives NaN or an infinity,
        // not an exception.
        return (totalSpace - freeSpace) * 100.0 / totalSpace;
    }

    public void showToast(int titleResId, int messageResId) {
        Toast.makeText(context, context.getString(titleResId) + "\n" + context.getString(messageResId),
                Toast.LENGTH_LONG).show();
    }

    /**
     * Warns once per level when the storage is low or critical.
     */
    public void showStorageSpace(long freeSpace, long totalSpace) {
        double percentage = usedPercentage(freeSpace, totalSpace);
        if (isWarningShown(percentage)) {
            return;
        }
        warnedLevel = levelOf(percentage);
        if (warnedLevel == 2) {
            // The critical message takes 90 as its format argument.
            Toast.makeText(context, context.getString(R.string.storage_is_critical) + "\n"
                    + context.getString(R.string.storage_is_critical_message, 90), Toast.LENGTH_LONG).show();
        } else {
            showToast(R.string.storage_is_low, R.string.storage_is_low_message);
        }
    }
}
