/*
 * Receives captured image bytes with a crop rectangle, zoom scale and, optionally, an angle.
 */
package com.norvatra.ikecamera;

import android.graphics.RectF;

public interface PictureListener {
    public void onPictureCaptured(byte[] image, RectF rectF, float zoomScale);

    public void onPictureData(byte[] image, RectF rectF, float zoomScale, int angle);
}
