package app.storage;

import android.content.Context;
import android.widget.Toast;

import com.norvatra.dragon.R;

/**
 * Storage status: how full the storage folder is, and the low (75% used) and critical (90% used)
 * warnings, each shown once per run of the app.
 */
public class MapStateListener {
    private static final double LOW = 75.0;
    private static final double CRITICAL = 90.0;
    /**
     * The highest warning level shown so far: 0 none, 1 low, 2 critical.
     */
    private static int shownLevel = 0;

    private final Context context;

    public MapStateListener(Context context) {
        this.context = context;
    }

    private static int levelOf(double percentage) {
        return percentage >= CRITICAL ? 2 : percentage >= LOW ? 1 : 0;
    }

    /**
     * True when the warning for this level (or a higher one) was shown already; otherwise the
     * level counts as shown from now on.
     */
    public static synchronized boolean isWarningShown(double percentage) {
        int level = levelOf(percentage);
        if (level <= shownLevel) {
            return true;
        }
        shownLevel = level;
        return false;
    }

    public static boolean isWarningSuppressed(double percentage) {
        return isWarningShown(percentage);
    }

    /**
     * Percent of the space used, 0 when the total is unknown.
     */
    public double usedPercentage(long freeSpace, long totalSpace) {
        return totalSpace <= 0 ? 0 : (totalSpace - freeSpace) * 100.0 / totalSpace;
    }

    public double calculatePercentUsed(long freeSpace, long totalSpace) {
        return usedPercentage(freeSpace, totalSpace);
    }

    public void showToast(int titleRes, int messageRes) {
        Toast.makeText(context, context.getString(titleRes) + ": " + context.getString(messageRes), Toast.LENGTH_LONG).show();
    }

    /**
     * Shows the low or critical warning when that level is reached and not shown yet.
     */
    public void showStorageSpace(long freeSpace, long totalSpace) {
        double percentage = usedPercentage(freeSpace, totalSpace);
        if (levelOf(percentage) == 0 || isWarningShown(percentage)) {
            return;
        }
        String message = percentage >= CRITICAL
                ? context.getString(R.string.storage_is_critical) + ": " + context.getString(R.string.storage_is_critical_message, String.valueOf((int) CRITICAL))
                : context.getString(R.string.storage_is_low) + ": " + context.getString(R.string.storage_is_low_message);
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public void onSpaceChecked(long freeSpace, long totalSpace) {
        showStorageSpace(freeSpace, totalSpace);
    }
}
