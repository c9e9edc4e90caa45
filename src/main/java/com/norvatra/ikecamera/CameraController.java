/*
 * Abstract TextureView that sets the contract every camera preview must meet. That contract covers
 * opening and releasing the camera, focus and metering points, exposure compensation and locking,
 * zoom, flash, noise reduction, and picture and capture sizes, plus listeners for pictures, focus,
 * offsets and zoom. The base holds only the exposure range listener and two exposure bounds;
 * everything else is left to subclasses. Callers reach the hardware through getCamera and
 * getCachedParameters, which use android.hardware.Camera types.
 */
package com.norvatra.ikecamera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;

import androidx.lifecycle.MutableLiveData;

import app.optics.FocalLength;
import imagesize.CaptureImageSize;
import offset.CaptureScaleOffset;
import tap.TapIndicatorView;
import viewangles.CameraViewAngles;

/**
 * The base of the camera previews (CameraPreview on android.hardware.Camera, Camera2Preview on
 * camera2): a view that shows the camera and takes the pictures.
 */
public abstract class CameraController extends TextureView {

    /**
     * Set through setExposureCompensationListener and null until then; protected so subclasses can
     * report to it.
     */
    protected ExposureRangeListener exposureRangeListener;
    /**
     * Exposure bounds held for subclasses.
     */
    protected int minExposure;
    protected int maxExposure;

    /**
     * The AttributeSet constructor lets subclasses be inflated from XML layouts.
     */
    public CameraController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setExposureCompensationListener(ExposureRangeListener listener) {
        this.exposureRangeListener = listener;
    }

    public abstract void setFocusMode(String focusMode);

    public abstract boolean isCaptureSupported();

    public abstract void cancelCapture();

    public abstract void setCameraRotation(int rotation);

    public abstract boolean isCameraOpened();

    public abstract boolean openCamera();

    public abstract void setFocusPoint(int x, int y);

    public abstract CameraViewAngles getCameraViewAngles();

    public abstract FocalLength getCameraViewFocalLengthForCurrentCaptureSize();

    public abstract Camera.Parameters getCachedParameters();

    public abstract CaptureScaleOffset getCaptureScaleOffset();

    public abstract int getExposureCompensation();

    public abstract ExposureRange getSupportedExposureLevels();

    public abstract PreviewScaleType getPreviewScaleType();

    public abstract MutableLiveData getFocusDistance();

    public abstract void setFocusCallback(FocusCallback focusCallback);

    public abstract void setUserTapIndicatorView(TapIndicatorView tapIndicatorView);

    public abstract void setOffsetListener(OffsetListener offsetListener);

    public abstract void setOffsetMagicNumbers(int xOffset, int yOffset);

    public abstract void setCachedParameters(Camera.Parameters params);

    public abstract void setCallableParameters(CameraParametersCallback callableParameters);

    public abstract void setCameraListener(PictureListener pictureListener);

    public abstract CameraWrapper getCamera();

    public abstract int getCameraRotation();

    public abstract Handler getExposureHandler();

    public abstract CaptureImageSize getMaxCaptureImageSize();

    public abstract float getZoomScale();

    public abstract void setExposureCompensation(int value);

    public abstract void releaseCamera();

    /**
     * Takes a picture if the camera is free; true when one was started.
     */
    public abstract boolean startPreview();

    public abstract void setExposureLockingEnabled(boolean flag);

    public abstract void setExposureListener(ExposureLockListener listener);

    public abstract void setFlash(boolean enabled);

    public abstract void setNoiseReduction(boolean flag);

    /**
     * This overloads the boolean form. Java picks the overload by argument type, so an int such as
     * 0 or 1 reaches this one, not the boolean one.
     */
    public abstract void setNoiseReduction(int noiseReduction);

    public abstract void setPictureSize(int width, int height);

    public abstract void setPreviewScaleType(PreviewScaleType scaleType);

    public abstract void setMaxCaptureImageSize(CaptureImageSize maxCaptureImageSize);

    public abstract void setZoomEnabled(boolean flag);

    public abstract void setZoomListener(ZoomListener listener);

    public abstract void setZoomScalePercent(int scalePercent);

    public abstract int[] getMaxOffsetsInCapturePixels();

    public abstract View getPreviewView();

    /**
     * Separate bounds next to getSupportedExposureLevels, which returns them together as one
     * ExposureRange.
     */
    public abstract int getExposureCompensationMax();

    public abstract int getExposureCompensationMin();

    public abstract CaptureImageSize getOriginalCaptureImageSize();
}
