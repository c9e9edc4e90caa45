package modalrows;

import android.content.Context;

import androidx.annotation.StringRes;

/**
 * The label of one cell of an InfoRow, as a string resource.
 */
public final class ResourceStrings {
    @StringRes
    private final int resId;

    private ResourceStrings(@StringRes int resId) {
        this.resId = resId;
    }

    public static ResourceStrings of(@StringRes int resId) {
        return new ResourceStrings(resId);
    }

    /**
     * Resolved on each call with the given context, so the label follows that context's resources.
     */
    public CharSequence getText(Context context) {
        return context.getText(resId);
    }
}
