// Stand-in for CameraX's androidx.camera.core.ImageProxy (CameraX is not served): one camera
// frame and its planes.
package androidx.camera.core;

import java.nio.ByteBuffer;

public interface ImageProxy extends AutoCloseable {
    int getWidth();

    int getHeight();

    PlaneProxy[] getPlanes();

    @Override
    void close();

    /**
     * Has no getPixelStride, which CameraX's PlaneProxy declares.
     */
    interface PlaneProxy {
        int getRowStride();

        ByteBuffer getBuffer();
    }
}
