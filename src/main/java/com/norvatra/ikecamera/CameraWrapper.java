/*
 * Finds the first back-facing camera, opens it in the constructor, and forwards preview, focus,
 * parameter and picture calls to it until release. Every forwarding method dereferences the
 * camera, so after release only isOpened, getCameraInfo and release may be called.
 */
package com.norvatra.ikecamera;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;

import java.io.IOException;

/**
 * The device's back camera (android.hardware.Camera), opened when the wrapper is made.
 */
public class CameraWrapper {
    private final int cameraId;
    private Camera camera;

    public CameraWrapper() {
        // Falls back to id 0 when no camera reports facing back: on a device whose only camera is
        // a front one at id 0, that camera is opened.
        int backId = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                backId = id;
                break;
            }
        }
        cameraId = backId;
        // Camera.open throws when the camera is busy or unavailable, so construction fails rather
        // than leaving a closed wrapper.
        camera = Camera.open(cameraId);
    }

    public boolean isOpened() {
        return camera != null;
    }

    /**
     * Info is read fresh by id on each call, so this works even after release.
     */
    public Camera.CameraInfo getCameraInfo() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        return info;
    }

    public Camera.Parameters getParameters() {
        return camera.getParameters();
    }

    public void setParameters(Camera.Parameters parameters) {
        camera.setParameters(parameters);
    }

    public void setDisplayOrientation(int degrees) {
        camera.setDisplayOrientation(degrees);
    }

    public void setPreviewTexture(SurfaceTexture texture) {
        try {
            camera.setPreviewTexture(texture);
        } catch (IOException e) {
            // The checked IOException is rethrown unchecked: callers need no try block, but a
            // failed bind still ends the call with an exception.
            throw new RuntimeException(e);
        }
    }

    public void startPreview() {
        camera.startPreview();
    }

    public void stopPreview() {
        camera.stopPreview();
    }

    public void autoFocus(Camera.AutoFocusCallback callback) {
        camera.autoFocus(callback);
    }

    /**
     * Takes a picture; true when the camera took the request. The callbacks come later, on the
     * looper of the thread that asked, as the camera delivers its events.
     */
    public boolean capturePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        // The Handler is made on the calling thread, so that thread needs a Looper; each callback
        // is reposted to it.
        Handler handler = new Handler();
        camera.takePicture(
                shutter == null ? null : () -> handler.post(shutter::onShutter),
                raw == null ? null : (data, cam) -> handler.post(() -> raw.onPictureTaken(data, cam)),
                jpeg == null ? null : (data, cam) -> handler.post(() -> jpeg.onPictureTaken(data, cam)));
        return true;
    }

    public void release() {
        // A second call does nothing, because camera is already null.
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }
}
