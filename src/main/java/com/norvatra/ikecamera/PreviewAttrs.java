package com.norvatra.ikecamera;

import com.norvatra.dragon.R;

/**
 * The layout attributes of the camera previews.
 */
final class PreviewAttrs {
    static final int[] STYLEABLE = R.styleable.CameraPreview;
    /**
     * Index into STYLEABLE for reading the previewScaleType attribute.
     */
    static final int SCALE_TYPE_INDEX = R.styleable.CameraPreview_previewScaleType;

    private PreviewAttrs() {
    }
}
