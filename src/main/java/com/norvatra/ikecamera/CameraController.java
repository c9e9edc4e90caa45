package com.norvatra.ikecamera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * The base of the camera previews (CameraPreview on android.hardware.Camera, Camera2Preview on
 * camera2): a view that shows the camera and takes the pictures.
 */
public abstract class CameraController extends TextureView {

    public CameraController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
