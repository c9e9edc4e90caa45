package com.norvatra.ikecamera;

/**
 * How the preview fills its view.
 */
public enum PreviewScaleType {
    FIT_HEIGHT,
    FIT_WIDTH,
    STRETCH_CENTER;

    /**
     * Maps by position, so reordering the constants changes what layouts mean; an out-of-range
     * index throws.
     */
    public static PreviewScaleType fromIndex(int index) {
        return values()[index];
    }
}
