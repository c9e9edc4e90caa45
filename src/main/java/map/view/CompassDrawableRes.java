/*
 * Holds the Android resource id for the compass icon drawable.
 */
package map.view;

public abstract class CompassDrawableRes {
    public static final int compassIconRes;

    static {
        // resource id
        compassIconRes = 2131231069;
    }
}
