/*
 * Holds the Android resource id for the compass theme style.
 */
package map.view;

public abstract class CompassStyleRes {
    public static final int compassThemeRes;

    static {
        // resource id
        compassThemeRes = 2131886513;
    }
}
