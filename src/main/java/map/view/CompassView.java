/*
 * Contract for a compass widget. Callers use it to set the compass's look, rotation and placement,
 * read back its rotation and readiness, and request a new layout.
 */
package map.view;

import android.graphics.drawable.Drawable;

public interface CompassView {
    void setCompassVisible(boolean visible);
    void setCompassEnabled(boolean enable);
    boolean isCompassReady();

    float getCompassRotation();
    void setCompassRotation(final float rotation);
    void setCompassAlpha(final float alpha);

    void setCompassPadding(final int left, final int top, final int right, final int bottom);
    void setCompassImage(Drawable image);
    void setCompassGravity(int gravity);

    void requestLayout();
}
