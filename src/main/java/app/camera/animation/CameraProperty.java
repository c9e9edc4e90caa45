/*
 * Names the six camera properties that an animator can drive.
 */
package app.camera.animation;

public enum CameraProperty {
    CENTER,
    ZOOM,
    BEARING,
    PITCH,
    ANCHOR,
    PADDING
}
