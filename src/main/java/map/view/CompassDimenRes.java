/*
 * Holds the Android resource id for the compass size dimension.
 */
package map.view;

public abstract class CompassDimenRes {
    public static final int compassSizeRes;

    static {
        // resource id
        compassSizeRes = 2131165279;
    }
}
