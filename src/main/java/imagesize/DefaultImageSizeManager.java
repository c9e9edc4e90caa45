package imagesize;

import android.hardware.Camera;

import java.util.List;

/**
 * The largest supported size that fits within the maximum; with no maximum, the largest of all.
 */
public class DefaultImageSizeManager implements ImageSizeManager {
    @Override
    public Camera.Size selectSize(List<Camera.Size> sizes, CaptureImageSize max) {
        Camera.Size best = null;
        for (Camera.Size size : sizes) {
            if (max != null && (size.width > max.getWidth() || size.height > max.getHeight())) {
                continue;
            }
            // On equal area the earlier size is kept. An empty list, or no size within the
            // maximum, gives null.
            if (best == null || size.width * size.height > best.width * best.height) {
                best = size;
            }
        }
        return best;
    }
}
