package com.norvatra.ikecamera;

import android.view.MotionEvent;

/**
 * Told of pinch touches on the preview and of the zoom they set, in percent.
 */
public interface ZoomListener {
    void onPreviewTouched(MotionEvent event);

    void onZoomChanged(int percent);
}
