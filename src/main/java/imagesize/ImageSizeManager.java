package imagesize;

import android.hardware.Camera;

import java.util.List;

/**
 * Chooses the camera's picture size from those it supports.
 */
public interface ImageSizeManager {
    /**
     * max may be null, meaning no limit, as DefaultImageSizeManager treats it.
     */
    Camera.Size selectSize(List<Camera.Size> sizes, CaptureImageSize max);
}
