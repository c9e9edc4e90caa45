package app.dragon.helpers;

import com.norvatra.dragon.R;

/**
 * The states a collection's status dot shows, each with its colour.
 */
public enum SyncState {
    NOT_COMPLETED(R.color.map_marker_not_completed),
    NOT_UPLOADED(R.color.map_marker_not_synced);

    /**
     * Holds a colour resource (R.color), used for the status dot.
     */
    private final int themeResId;

    SyncState(int themeResId) {
        this.themeResId = themeResId;
    }

    public int getThemeResId() {
        return themeResId;
    }
}
