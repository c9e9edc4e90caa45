/*
 * Runs a camera preview on a TextureView surface. When the texture becomes available, it opens a
 * camera from CameraFactory, derives the display rotation, picks capture and preview sizes, sets
 * focus and exposure, and starts the preview. Every parameter change edits the Camera.Parameters
 * object cached by getCameraParams and hands it to the CameraParametersCallback, so
 * setCallableParameters must come first. Taps meter exposure with a delayed lock and start
 * autofocus with a timeout. Pinches zoom through a view Matrix that also applies user offsets.
 * Each captured picture is reported with a crop rectangle in capture pixels, which needs
 * setOffsetMagicNumbers, and then the preview restarts.
 */
package com.norvatra.ikecamera;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;

import androidx.lifecycle.MutableLiveData;

import imagesize.CaptureImageSize;
import imagesize.DefaultImageSizeManager;
import imagesize.ImageSizeManager;
import imagesize.SimpleImageSize;
import offset.CaptureScaleOffset;
import offset.CaptureScaleOffsetImpl;
import app.optics.CalculatedFocalLength;
import app.optics.FocalLength;
import tap.TapIndicatorView;
import viewangles.CameraViewAngles;
import viewangles.CameraViewAnglesBuilder;
import viewangles.CameraViewAnglesHolder;

import java.util.ArrayList;
import java.util.List;

public class CameraPreview extends CameraController implements Camera.ShutterCallback, Camera.PictureCallback, TextureView.SurfaceTextureListener, Camera.AutoFocusCallback {

    private static final String TAG = "CameraPreview";
    private final static float CAPTURE_SIZE_WITH_THRESHOLD_MAGIC = 0.09090912F;
    /**
     * Multiplied into the capture width and height to give the crop rectangle's size; a 4000x3000
     * capture gives about 3636.36 by 2727.27.
     */
    private static final float WIDTH_WITH_SCALE_MAGIC = 0.9090909F;
    private static final float HEIGHT_WITH_SCALE_MAGIC = 0.9090909F;
    private static final float OFFSET_MAGIC = 0.9181818f;

    /**
     * After this many milliseconds a tap focus counts as finished even if onAutoFocus never
     * arrives, so later taps can focus again.
     */
    private final int focusTimeoutMs = 3000;
    private CaptureImageSize maxCaptureImageSize;
    private ImageSizeManager imageSizeManager;
    /**
     * Capture pixels per view pixel, set in configureCamera from the longer capture side over the
     * view height and the shorter over the view width; a 4000x3000 capture on a 1080x1440 view
     * gives about 2.78 for both.
     */
    private float scaleY;
    private float scaleX;
    private PreviewScaleType previewScaleType;
    /**
     * First parameters read from the camera; getCameraParams returns this same object afterwards,
     * so edits accumulate on it until setCachedParameters replaces it.
     */
    private Camera.Parameters cachedParameters;
    private CameraViewAnglesHolder cameraViewAngles;
    private long captureStartTime;
    /**
     * User offsets in view pixels, capped at the view margin by initViewOffsets; half the margin
     * is the centred position, where applyTransform adds no shift.
     */
    private int viewScaleYOffset;
    private int viewScaleXOffset;
    /**
     * Zoom spans 1..maxZoom and zoomStep is that span, so percent 0..100 maps to scale 1..10 by
     * default.
     */
    private float maxZoom = 10.0F;
    private float zoomStep = maxZoom - 1.0F;
    private ScaleGestureDetector scaleGestureDetector;
    private boolean zoomEnabled;
    private CameraFactory cameraFactory;
    private PictureListener pictureListener;
    private CameraWrapper cameraWrapper;
    private ZoomListener zoomListener;
    private Camera.Size captureSize;
    private CameraParametersCallback callableParameters;
    private int cameraRotation_ = 0;  // mahdollisista 0, 90, 180, 270 viimeksi käytetty kameran suunta
    private float zoomScale = 1f;
    /**
     * Made without a looper argument, so it posts to the thread that builds the view; it carries
     * both the exposure lock and the focus timeout.
     */
    private final Handler exposureHandler = new Handler();
    private CameraPreviewContext previewContext;
    /**
     * Posted 500 ms after a tap changes the metering area, so auto exposure first adapts to the
     * new area and is then locked.
     */
    private final Runnable lockExposureRunnable = new Runnable() {
        @Override
        public void run() {
            lockAutoExposure();
        }
    };
    /**
     * True from a successful capture request until onPictureTaken; it blocks a second capture and
     * stops cancelCapture from restarting the preview meanwhile.
     */
    private boolean capturing = false;
    private SurfaceTexture surfaceTexture = null;
    private ExposureLockListener exposureListener = null;
    private boolean autoExposureLocked = false;
    private boolean exposureLockingEnabled = false;
    private ExposureRange supportedExposureLevels = null;
    private int exposureCompensation;
    private boolean autoFocusEnabled = true;  // Enable touch focus by default
    private boolean focusInProgress = false;
    /**
     * Fallback for a missing autofocus callback: it frees focusInProgress so the next tap may
     * start another focus.
     */
    private final Runnable focusTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            focusInProgress = false;
            clearTapIndicator();
        }
    };
    /**
     * Boxed so null means unset; getImageScaleTransformationRect throws until
     * setOffsetMagicNumbers fills both.
     */
    private Integer offsetMagicX;
    private Integer offsetMagicY;

    /**
     * readAttributes also installs the touch listeners and binds the context, so building this
     * view with a context that does not implement CameraPreviewContext throws
     * IllegalStateException.
     */
    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.cameraFactory = new CameraFactory();
        this.pictureListener = null;
        this.cameraWrapper = null;
        this.zoomListener = null;
        this.cameraRotation_ = 0;
        //Detect scaleType attribute flag
        readAttributes(context, attrs);
    }

    private void clearTapIndicator() {
        hideTapIndicator(null);
    }

    private void bindContext(Context context) {
        if (context instanceof CameraPreviewContext) {
            this.previewContext = (CameraPreviewContext) context;
        } else {
            throw new IllegalStateException("Context should implement CameraPreviewContext: " + context);
        }
    }

    /**
     * Camera.Area coordinates span -1000..1000 across the field of view, so this single rectangle
     * covers the whole frame with the lowest allowed weight of 1.
     */
    private List<Camera.Area> getFullMeteringArea() {
        final int METERING_WEIGHT_MIN = 1;
        final int AREA_EDGE = 1000;
        final int AREA_EDGE_NEGATIVE = -AREA_EDGE;
        List<Camera.Area> meteringAreas = new ArrayList<>();
        Rect areaRect1 = new Rect(AREA_EDGE_NEGATIVE, AREA_EDGE_NEGATIVE, AREA_EDGE, AREA_EDGE);
        meteringAreas.add(new Camera.Area(areaRect1, METERING_WEIGHT_MIN));
        return meteringAreas;
    }

    private void updateMeteringArea() {
        Camera.Parameters params = getCameraParams();
        if (params != null) {
            params.setMeteringAreas(getFullMeteringArea());
            setCameraParams(params);
        }
    }

    /**
     * Unlocks first so auto exposure can adapt to the tapped area, then locks it 500 ms later
     * through lockExposureRunnable.
     */
    private void setTapExposureArea(List meteringAreas) {
        setExposureMeteringArea(meteringAreas);
        setAutoExposureLock(false);
        exposureHandler.postDelayed(lockExposureRunnable, 500);
    }

    private void lockAutoExposure() {
        setAutoExposureLock(true);
    }

    /**
     * Acts only when the lock is supported and the requested state differs, so the flag and the
     * listener change only on a real transition.
     */
    private void setAutoExposureLock(boolean lock) {
        Camera.Parameters cameraParams = getCameraParams();
        if (cameraParams != null && cameraParams.isAutoExposureLockSupported() && lock != cameraParams.getAutoExposureLock()) {
            autoExposureLocked = lock;
            cameraParams.setAutoExposureLock(lock);
            setCameraParams(cameraParams);
            notifyExposureLock(lock);
        }
    }

    /**
     * Undoes a tap: it unlocks, meters the full frame again and hides the tap indicator.
     */
    private void resetExposure() {
        // Reset to full frame auto values
        setAutoExposureLock(false);
        updateMeteringArea();
        clearTapIndicator();
    }

    private void notifyExposureLock(boolean locked) {
        if (exposureListener != null) {
            exposureListener.onExposureLockChanged(locked);
        }
    }


    @Override
    public void setFocusMode(String focusMode) {

        Camera.Parameters cameraParams = getCameraParams();
        if (cameraParams != null) {
            cameraParams.setFocusMode(focusMode);
            setCameraParams(cameraParams);
        }
    }

    /**
     * Delegates the choice to the image size manager, bounded by maxCaptureImageSize, which stays
     * null until setMaxCaptureImageSize is called.
     */
    public Camera.Size chooseSize(List list) {
        final ImageSizeManager imageSizeManager = getImageSizeManager();
        return imageSizeManager.selectSize(list, getMaxCaptureImageSize());
    }

    /**
     * Width follows height by the ratio: height 1440 at ratio 0.75 measures 1080x1440;
     * measureFitWidth works the other way, with width 1080 giving the same size.
     */
    public void measureFitHeight(int height, double ratio) {

        //Regardless of changing orientation, surface aspect retained
        super.setMeasuredDimension((int) (height * ratio), height);
    }

    public void measureFitWidth(int width, double ratio) {

        //Regardless of changing orientation, surface aspect retained
        super.setMeasuredDimension(width, (int) (width / ratio));
    }

    /**
     * Converts the view offset into capture pixels: 54 view pixels times a scaleX of 2.78 give
     * 150.
     */
    private int getCaptureScaleXOffset() {
        final int captureScaleXOffset = (int) (getViewScaleXOffset() * scaleX);
        return captureScaleXOffset;
    }

    private int getCaptureScaleYOffset() {
        final int captureScaleYOffset = (int) (getViewScaleYOffset() * scaleY);
        return captureScaleYOffset;
    }

    /**
     * Orders the sides so index 0 always belongs to the longer one: a 1080x1440 view gives margins
     * [144, 108] in both orientations.
     */
    public int[] computeViewOffsets(int width, int height) {
        return computeMarginOffsets(Math.max(width, height), Math.min(width, height));
    }

    /**
     * Crop height in capture pixels: a height of 3000 gives about 2727.27; captureSize must
     * already be chosen by configureCamera.
     */
    private float getHeightWithScale() {
        return HEIGHT_WITH_SCALE_MAGIC * captureSize.height;
    }

    private float getWidthWithScale() {
        return WIDTH_WITH_SCALE_MAGIC * captureSize.width;
    }

    @Override
    public boolean isCaptureSupported() {
        return true;
    }

    // stretched
    public void measureStretchCenter(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Restarts the preview and resets tap exposure, but only when no capture is pending; any
     * exception from the camera is swallowed.
     */
    @Override
    public void cancelCapture() {
        if (!capturing) {
            try {
                startCameraPreview();
                resetExposure();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Sets only the rotation stored in the camera parameters for captured images; cameraRotation_,
     * used for display and touch mapping, is left unchanged.
     */
    @Override
    public void setCameraRotation(int rotation) {
        Camera.Parameters cameraParams = getCameraParams();
        if (cameraParams != null) {
            cameraParams.setRotation(rotation);
            setCameraParams(cameraParams);
        }
    }

    @Override
    public boolean isCameraOpened() {
        return getCamera() != null && getCamera().isOpened();
    }

    /**
     * Returns early while the current wrapper is open; otherwise it releases any old wrapper and
     * builds a new one from the factory. With a known surface texture the preview starts at once;
     * exceptions are swallowed, and the result is the last isCameraOpened check.
     */
    @Override
    public boolean openCamera() {
        if (isCameraOpened()) {
            return true;
        }
        boolean cameraOpened = false;
        try {
            releaseCamera();
            cameraWrapper = this.cameraFactory.createCamera();
            autoExposureLocked = false;
            cameraOpened = isCameraOpened();
            if (cameraOpened && surfaceTexture != null) {
                getCamera().setDisplayOrientation(cameraRotation_);
                getCamera().setPreviewTexture(surfaceTexture);
                startCameraPreview();
            }
        } catch (Exception ignored) {
        }
        return cameraOpened;
    }

    @Override
    public void setFocusPoint(int x, int y) {
        Camera.Parameters cameraParams = getCameraParams();
        if (cameraParams != null) {
            cameraParams.setFocusAreas(FocusAreas.createSquareArea(x, y, 1000));
            setCameraParams(cameraParams);
        }
    }

    @Override
    public CameraViewAngles getCameraViewAngles() {
        return cameraViewAngles;
    }

    @Override
    public FocalLength getCameraViewFocalLengthForCurrentCaptureSize() {
        return new CalculatedFocalLength(getCameraViewAngles().getLargestAngle(), getCameraViewAngles().getShortestAngle(), getCaptureSize().width, getCaptureSize().height);
    }

    @Override
    public Camera.Parameters getCachedParameters() {
        return cachedParameters;
    }

    @Override
    public CaptureScaleOffset getCaptureScaleOffset() {
        return new CaptureScaleOffsetImpl(getCaptureScaleXOffset(), getCaptureScaleYOffset());
    }

    @Override
    public int getExposureCompensation() {
        Camera.Parameters cameraParams = getCameraParams();
        if (cameraParams != null) {
            return cameraParams.getExposureCompensation();
        }
        return 0;
    }

    /**
     * Prefers the range cached by configureCamera, then the live parameters, and reports 0..0 when
     * neither is available.
     */
    @Override
    public ExposureRange getSupportedExposureLevels() {
        if (supportedExposureLevels != null) {
            return supportedExposureLevels;
        }
        Camera.Parameters cameraParams = getCameraParams();
        if (cameraParams != null) {
            return new ExposureRange(cameraParams.getMinExposureCompensation(), cameraParams.getMaxExposureCompensation());
        }
        return new ExposureRange(0, 0);
    }

    public CaptureScaleOffset getViewScaleOffset() {
        return new CaptureScaleOffsetImpl(getViewScaleXOffset(), getViewScaleYOffset());
    }

    @Override
    public PreviewScaleType getPreviewScaleType() {
        return previewScaleType;
    }

    public OffsetListener getOffsetListener() {
        return null;
    }

    @Override
    public MutableLiveData getFocusDistance() {
        return new MutableLiveData();
    }

    @Override
    public void setFocusCallback(FocusCallback focusCallback) {
    }

    @Override
    public void setUserTapIndicatorView(TapIndicatorView tapIndicatorView) {
    }

    @Override
    public void setOffsetListener(OffsetListener offsetListener) {
    }

    @Override
    public void setOffsetMagicNumbers(int xOffset, int yOffset) {
        offsetMagicX = xOffset;
        offsetMagicY = yOffset;
    }

    private void startCameraPreview() {
        if (getCamera() != null) {
            getCamera().startPreview();
        }
    }

    public void setCamera(CameraFactory cameraFactory) {
        this.cameraFactory = cameraFactory;
    }

    @Override
    public void setCachedParameters(Camera.Parameters params) {
        cachedParameters = params;
    }

    @Override
    public void setCallableParameters(CameraParametersCallback callableParameters) {
        this.callableParameters = callableParameters;
    }

    @Override
    public void setCameraListener(PictureListener pictureListener) {
        this.pictureListener = pictureListener;
    }

    @Override
    public CameraWrapper getCamera() {
        return cameraWrapper;
    }

    @Override
    public int getCameraRotation() {
        return cameraRotation_;
    }

    public Camera.Size getCaptureSize() {
        return captureSize;
    }

    @Override
    public Handler getExposureHandler() {
        return exposureHandler;
    }

    @Override
    public CaptureImageSize getMaxCaptureImageSize() {
        return maxCaptureImageSize;
    }

    public int getViewScaleXOffset() {
        return viewScaleXOffset;
    }

    public int getViewScaleYOffset() {
        return viewScaleYOffset;
    }

    @Override
    public float getZoomScale() {
        return zoomScale;
    }

    /**
     * The value is stored even when it is outside the camera's range; only an in-range value is
     * applied, after any tap lock is cleared and full-frame metering restored.
     */
    @Override
    public void setExposureCompensation(int value) {
        this.exposureCompensation = value;
        Camera.Parameters cameraParams = getCameraParams();
        if (cameraParams != null && value >= cameraParams.getMinExposureCompensation() && value <= cameraParams.getMaxExposureCompensation()) {
            if (autoExposureLocked) {
                resetExposure();
            }
            cameraParams.setExposureCompensation(value);
            setCameraParams(cameraParams);
        }
    }

    /**
     * Stops the preview before release and drops the wrapper, so isCameraOpened is false
     * afterwards and openCamera builds a new camera.
     */
    @Override
    public void releaseCamera() {
        if (cameraWrapper != null) {
            cameraWrapper.stopPreview();
            cameraWrapper.release();
            cameraWrapper = null;
        }
    }

    /**
     * Requests a picture through capturePicture, passing this view as callback, and returns
     * whether the request is pending; while a capture is pending it does nothing, and a
     * RuntimeException leaves capturing false.
     */
    @Override
    public boolean startPreview() {
        if (getCamera() != null && !capturing) {
            captureStartTime = System.currentTimeMillis();
            try {
                System.currentTimeMillis();
                capturing = getCamera().capturePicture(this, null, this);
                System.currentTimeMillis();
            } catch (RuntimeException e) {
                capturing = false;
            }
        }

        return capturing;
    }

    @Override
    public void setExposureLockingEnabled(boolean flag) {
        this.exposureLockingEnabled = flag;
    }

    @Override
    public void setExposureListener(ExposureLockListener listener) {
        this.exposureListener = listener;
    }

    /**
     * Torch mode keeps the light on continuously rather than firing only at capture.
     */
    @Override
    public void setFlash(boolean enabled) {
        Camera.Parameters cameraParams = getCameraParams();
        if (cameraParams != null) {
            if (enabled) {
                cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            } else {
                cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            }

            setCameraParams(cameraParams);
        }
    }

    @Override
    public void setNoiseReduction(boolean flag) {
    }

    @Override
    public void setNoiseReduction(int noiseReduction) {
    }

    @Override
    public void setPictureSize(int width, int height) {
        Camera.Parameters cameraParams = getCameraParams();
        if (cameraParams != null) {
            cameraParams.setPictureSize(width, height);
            setCameraParams(cameraParams);
        }
    }

    @Override
    public void setPreviewScaleType(PreviewScaleType scaleType) {
        this.previewScaleType = scaleType;
    }

    /**
     * Runs from the constructor: it binds the context, makes this view its own texture listener
     * and keeps pinch zoom off until setZoomEnabled.
     */
    private void setupTouchListeners(Context ctx) {
        bindContext(ctx);
        setSurfaceTextureListener(this);
        scaleGestureDetector = new ScaleGestureDetector(ctx, new ScaleListener());
        zoomEnabled = false;
        setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // With exposure locking enabled, a press toggles: the first meters around the
                // touch point and locks after a delay, the next resets to full-frame auto
                // exposure.
                if (exposureLockingEnabled && event.getAction() == MotionEvent.ACTION_DOWN && isCameraOpened()) {
                    if (!autoExposureLocked) {
                        List meteringAreas = FocusAreas.createExposureArea((int) event.getX(), (int) event.getY(), getWidth(), getHeight(), getCameraRotation(), getTransform(null));
                        setTapExposureArea(meteringAreas);
                    } else {
                        resetExposure();
                    }
                }
                // Tap focus works independently of exposure and is ignored while an earlier focus
                // is still in progress.
                if (autoFocusEnabled && !focusInProgress && event.getAction() == MotionEvent.ACTION_DOWN && isCameraOpened()) {
                    List focusAreas = FocusAreas.createFocusArea((int) event.getX(), (int) event.getY(), getWidth(), getHeight(), getCameraRotation(), getTransform(null));
                    startFocus(focusAreas);
                }
                // Returning false lets onTouchEvent still receive the event, where pinch zoom is
                // detected.
                return false;
            }
        });
    }

    @Override
    public void setMaxCaptureImageSize(CaptureImageSize maxCaptureImageSize) {
        this.maxCaptureImageSize = maxCaptureImageSize;
    }

    @Override
    public void setZoomEnabled(boolean flag) {
        zoomEnabled = flag;
    }

    @Override
    public void setZoomListener(ZoomListener listener) {
        zoomListener = listener;
    }

    /**
     * Maps a percentage onto 1..maxZoom: 50 percent with maxZoom 10 gives 9 / 100 * 50 + 1 = 5.5.
     */
    @Override
    public void setZoomScalePercent(int scalePercent) {
        setZoomScale(zoomStep / 100.0F * scalePercent + 1.0F);
    }

    /**
     * Returns 10% of each side, cast down to int: 1440 and 1080 give [144, 108], and a 4000x3000
     * capture gives [400, 300].
     */
    public int[] computeMarginOffsets(int width, int height) {
        final int[] offsets = new int[2];

        // Margin of 10% of the given size
        offsets[0] = (int) (width - 0.9F * width);
        offsets[1] = (int) (height - 0.9F * height);
        return offsets;
    }

    @Override
    public int[] getMaxOffsetsInCapturePixels() {
        return computeMarginOffsets(captureSize.width, captureSize.height);
    }

    /**
     * Half of each view margin, the centred position: [72, 54] for a 1080x1440 view.
     */
    private int[] getDefaultOffsets() {
        final int[] offsets = new int[2];
        final int[] maxOffsets = computeViewOffsets(getWidth(), getHeight());

        // Offset is from center of screen so the margin is half of 10% of screen size
        offsets[0] = maxOffsets[0] / 2;
        offsets[1] = maxOffsets[1] / 2;
        return offsets;
    }

    /**
     * A saved offset is divided by the scale, turning capture pixels back into view pixels: 150 at
     * scaleX 2.78 becomes 54. Without a saved value, the centred defaults apply.
     */
    private void updateViewOffsets() {
        final CaptureScaleOffset svo = previewContext.getSavedScaleOffset();
        if (svo != null) {
            viewScaleXOffset = Math.round(svo.getX() / scaleX);
            viewScaleYOffset = Math.round(svo.getY() / scaleY);
        } else {
            final int[] offsets = getDefaultOffsets();
            viewScaleXOffset = offsets[0];
            viewScaleYOffset = offsets[1];
        }
    }

    /**
     * Caps each offset at its view margin, then rebuilds the transform with the current zoom.
     */
    private void initViewOffsets() {
        updateViewOffsets();
        // Keep the offsets within the view margins
        final int[] maxOffsets = computeViewOffsets(getWidth(), getHeight());
        if (viewScaleXOffset > maxOffsets[0]) {
            viewScaleXOffset = maxOffsets[0];
        }
        if (viewScaleYOffset > maxOffsets[1]) {
            viewScaleYOffset = maxOffsets[1];
        }
        refreshTransform();
    }


    private void refreshTransform() {
        applyTransform(zoomScale);
        getOffsetListener();
    }

    /**
     * A missing scale-type attribute falls back to FIT_HEIGHT; touch setup also happens here, once
     * per construction.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        int typeIndex = context.obtainStyledAttributes(attrs, PreviewAttrs.STYLEABLE).getInt(PreviewAttrs.SCALE_TYPE_INDEX, PreviewScaleType.FIT_HEIGHT.ordinal());
        previewScaleType = PreviewScaleType.fromIndex(typeIndex);
        setupTouchListeners(context);
    }


    /**
     * Ends the focus whether it succeeded or not, and cancels the pending timeout so it cannot
     * fire during a later focus.
     */
    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        focusInProgress = false;
        exposureHandler.removeCallbacks(focusTimeoutRunnable);
        clearTapIndicator();
    }

    /**
     * Uses 4:3 when wider than tall and 3:4 otherwise; a 1080x1920 portrait spec measures
     * 1080x1440 under FIT_WIDTH but 1440x1920 under FIT_HEIGHT.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);
        final double stretch = (width > height ? 4.0 / 3.0 : 3.0 / 4.0);
        switch (previewScaleType) {
            case FIT_HEIGHT:
                measureFitHeight(height, stretch);
                break;
            case FIT_WIDTH:
                measureFitWidth(width, stretch);
                break;
            case STRETCH_CENTER:
                measureStretchCenter(widthMeasureSpec, heightMeasureSpec);
                break;
        }
    }

    /**
     * Clears capturing before cancelCapture so the preview is actually restarted; building the
     * crop rectangle throws if the offset numbers were never set.
     */
    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        long captureEndTime = System.currentTimeMillis();
        capturing = false;
        if (pictureListener != null) {
            pictureListener.onPictureCaptured(data, getImageScaleTransformationRect(), zoomScale);
        }
        cancelCapture();
    }

    @Override
    public void onShutter() {
        long captureEndTime = System.currentTimeMillis();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture st, int width, int height) {
        // Stored before configureCamera so openCamera can attach the preview to it.
        surfaceTexture = st;
        configureCamera(st, width, height);
    }

    /**
     * Frees the camera and drops any pending exposure lock; returning true tells the TextureView
     * to release the texture itself.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        releaseCamera();
        if (exposureHandler != null && lockExposureRunnable != null) {
            exposureHandler.removeCallbacks(lockExposureRunnable);
        }
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        // If the camera is still open, openCamera returns at once and configureCamera repeats the
        // setup for the new size.
        configureCamera(surface, width, height);
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        if (capturing) {
            long now = System.currentTimeMillis();
        }
    }

    /**
     * Pinch zoom runs only when enabled; the zoom listener sees each raw event first, and the
     * default handling always follows.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (zoomEnabled) {
            forwardTouchEvent(event);
            scaleGestureDetector.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public View getPreviewView() {
        return (View) this;
    }

    @Override
    public int getExposureCompensationMax() {
        return 0;
    }

    @Override
    public int getExposureCompensationMin() {
        return 0;
    }

    private void forwardTouchEvent(MotionEvent event) {
        if (zoomListener != null) {
            zoomListener.onPreviewTouched(event);
        }
    }

    /**
     * Clamps the stored zoom into 1..maxZoom: a value of 12 is stored as 10, and 0.5 as 1.
     */
    private void setZoomScale(float value) {
        zoomScale = Math.max(1.0F, Math.min(value, maxZoom));
        applyTransform(value);
    }

    /**
     * Scales the texture by scale times 1.1 around the view centre, then shifts it by scale times
     * each offset's distance from half the margin; in portrait the shifts swap axes, since margin
     * index 0 is the long side. A portrait 1080x1440 view with an X offset of 40 at zoom 2 shifts
     * 2 * (72 - 40) = 64 pixels vertically.
     */
    private void applyTransform(float scale) {
        final int[] offsets = computeViewOffsets(getWidth(), getHeight());
        final Matrix matrix = new Matrix();
        final float matrixScale = scale * 1.1F;
        final float xTranslateOffset = scale * (offsets[0] / 2 - viewScaleXOffset);
        final float yTranslateOffset = scale * (offsets[1] / 2 - viewScaleYOffset);
        matrix.postScale(matrixScale, matrixScale, getWidth() / 2, getHeight() / 2);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            matrix.postTranslate(xTranslateOffset, yTranslateOffset);
        } else {
            matrix.postTranslate(yTranslateOffset, xTranslateOffset);
        }
        setTransform(matrix);
        notifyZoomChanged();
    }

    private void notifyZoomChanged() {
        if (zoomListener != null) {
            // Inverse of setZoomScalePercent: zoom 5.5 with a step of 9 reports (4.5 * 100 / 9) =
            // 50.
            zoomListener.onZoomChanged((int) ((zoomScale - 1.0F) * 100.0F / zoomStep));
        }
    }

    /**
     * Runs only when a camera opened; the rotation is derived before the display orientation is
     * set, and sizes, scale factors, focus and JPEG quality go out in one setCameraParams call
     * before offsets and view angles are computed.
     */
    private void configureCamera(SurfaceTexture surface, int width, int height) {
        if (openCamera()) {
            setCameraDisplayOrientation(getContext());
            final Camera.Parameters parameters = getCameraParams();
            autoExposureLocked = parameters.getAutoExposureLock();
            exposureCompensation = parameters.getExposureCompensation();
            supportedExposureLevels = new ExposureRange(parameters.getMinExposureCompensation(), parameters.getMaxExposureCompensation());
            cameraWrapper.setDisplayOrientation(cameraRotation_);
            final List sizes = parameters.getSupportedPictureSizes();
            // Capture and preview sizes use the same selection rule and limit, each drawing on its
            // own supported list.
            captureSize = chooseSize(sizes);
            parameters.setPictureSize(captureSize.width, captureSize.height);
            final List supportedPreviewSizes = parameters.getSupportedPreviewSizes();
            Camera.Size previewSize = chooseSize(supportedPreviewSizes);
            parameters.setPreviewSize(previewSize.width, previewSize.height);

            // Longer capture side over view height, shorter over view width; these factors convert
            // user offsets between view and capture pixels.
            this.scaleX = ((float) Math.max(captureSize.height, captureSize.width)) / ((float) height);
            this.scaleY = ((float) Math.min(captureSize.height, captureSize.width)) / ((float) width);

            parameters.setJpegQuality(90);

            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            final List<Camera.Area> focusAreas = new ArrayList<Camera.Area>();
            // In the -1000..1000 area space this square is the central tenth of each axis, with
            // the highest weight of 1000.
            focusAreas.add(new Camera.Area(new Rect(-100, -100, 100, 100), 1000));
            parameters.setFocusAreas(focusAreas);

            setCameraParams(parameters);
            initViewOffsets();

            cameraViewAngles = new CameraViewAnglesBuilder().build(Build.MODEL, parameters);

            cameraWrapper.setPreviewTexture(surface);
            startCameraPreview();

            notifyZoomChanged();
            // Copies the cached range into the inherited exposure fields and reports it, with the
            // current compensation, to the range listener if one is set.
            minExposure = supportedExposureLevels.getMin();
            maxExposure = supportedExposureLevels.getMax();
            if (exposureRangeListener != null) {
                exposureRangeListener.onInitExposure(minExposure, maxExposure, exposureCompensation);
            }
            notifyExposureLock(autoExposureLocked);
        }
    }

    private ImageSizeManager getImageSizeManager() {
        if (imageSizeManager == null) {
            imageSizeManager = new DefaultImageSizeManager();
        }

        return imageSizeManager;
    }

    private float getWidthForRotation() {
        return this.getOrientationSize(true);
    }

    private float getHeightForRotation() {
        return this.getOrientationSize(false);
    }

    private float getLeftForOrientation() {
        return getOrientationOffset(false);
    }

    private float getTopForOrientation() {
        return getOrientationOffset(true);
    }

    private boolean isVerticalRotation() {
        return (getCameraRotation() == 90 || getCameraRotation() == 270);
    }

    private boolean isHorizontalRotation() {
        return (getCameraRotation() == 0 || getCameraRotation() == 180);
    }

    /**
     * Gives the left (getTop false) or top of the crop in capture pixels for the sensor rotation:
     * 0 and 180 keep the axes, 90 swaps them, and 270 swaps them and counts from the far margin.
     * So at 270, an X offset of 150 with margins [400, 300] gives a top of 250; other rotations
     * give 0.
     */
    private float getOrientationOffset(boolean getTop) {
        final int[] maxOffsets = getMaxOffsetsInCapturePixels();

        float output = 0;

        if (isHorizontalRotation()) {
            if (getTop) {
                output = getCaptureScaleYOffset();
            } else {
                output = getCaptureScaleXOffset();
            }
        } else if (getCameraRotation() == 90) {
            if (getTop) {
                output = getCaptureScaleXOffset();
            } else {
                output = getCaptureScaleYOffset();
            }
        } else if (getCameraRotation() == 270) {
            if (getTop) {
                output = maxOffsets[0] - getCaptureScaleXOffset();
            } else {
                output = maxOffsets[1] - getCaptureScaleYOffset();
            }
        }

        return output;
    }

    /**
     * Swaps the scaled capture width and height at 90 and 270 degrees so the size follows the
     * image orientation; other rotations give 0.
     */
    private float getOrientationSize(boolean getWidth) {
        if (isHorizontalRotation()) {
            if (getWidth) {
                return getWidthWithScale();
            } else {
                return getHeightWithScale();
            }
        } else if (isVerticalRotation()) {
            if (getWidth) {
                return getHeightWithScale();
            } else {
                return getWidthWithScale();
            }
        } else {
            return 0;
        }
    }

    /**
     * Width and height come from getOrientationSize, and the position from the scaled offset plus
     * the set offset numbers; at rotation 90 on a 4000x3000 capture, the rectangle is about
     * 2727.27 wide and 3636.36 tall.
     */
    public RectF getImageScaleTransformationRect() {
        final float width = getWidthForRotation();
        final float height = getHeightForRotation();
        if (offsetMagicX != null && offsetMagicY != null) {
            final float left = OFFSET_MAGIC * getLeftForOrientation() + offsetMagicX;
            final float top = OFFSET_MAGIC * getTopForOrientation() + offsetMagicY;
            if (left > CAPTURE_SIZE_WITH_THRESHOLD_MAGIC * captureSize.width || top > CAPTURE_SIZE_WITH_THRESHOLD_MAGIC * captureSize.height) {
            }
            return new RectF(left, top, left + width, top + height);
        }
        throw new IllegalArgumentException("Offset magic numbers should be initialised. Please, use cameraPreview.setOffsetMagicNumbers(...)");
    }

    @Override
    public CaptureImageSize getOriginalCaptureImageSize() {
        return new SimpleImageSize(captureSize.width, captureSize.height);
    }

    private void setExposureMeteringArea(List meteringAreas) {
        Camera.Parameters cameraParams = getCameraParams();
        if (cameraParams != null) {
            cameraParams.setMeteringAreas(meteringAreas);
            setCameraParams(cameraParams);
        }
    }

    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
        this.zoomStep = this.maxZoom - 1.0F;
    }

    /**
     * Subtracts the display rotation from the sensor orientation, adding 360 to stay non-negative:
     * a sensor at 90 gives 90 with the display at 0, and 90 - 270 + 360 = 180 with the display at
     * 270.
     */
    private void setCameraDisplayOrientation(Context context) {
        int rotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        Camera.CameraInfo info = getCamera().getCameraInfo();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        cameraRotation_ = (info.orientation - degrees + 360) % 360;
    }

    /**
     * Every parameter write ends here and is applied only through the callback; without one set,
     * it throws IllegalArgumentException.
     */
    private void setCameraParams(Camera.Parameters params) {
        if (callableParameters == null) {
            throw new IllegalArgumentException("Callable Preview Parameters should be initialised. " +
                    "Please, use cameraPreview.setCallableParameters(...)");
        }
        callableParameters.onParametersSet(this, params);
    }

    /**
     * Reads the camera parameters once and returns that object from then on; it returns null when
     * nothing is cached and the camera is closed or getParameters throws.
     */
    private Camera.Parameters getCameraParams() {
        if (cachedParameters != null) {
            return cachedParameters;
        }
        CameraWrapper camera;
        if (isCameraOpened()) {
            camera = getCamera();
            try {
                cachedParameters = camera.getParameters();
            } catch (RuntimeException ignored) {
            }
        }
        return cachedParameters;
    }

    /**
     * Multiplies the zoom by each gesture step and clamps it: 2.0 times a factor of 1.25 gives
     * 2.5, capped at maxZoom.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            zoomScale *= detector.getScaleFactor();
            zoomScale = Math.max(1.0F, Math.min(zoomScale, maxZoom));
            applyTransform(zoomScale);
            return true;
        }
    }

    /**
     * Sets the tapped focus areas and starts autofocus with this view as callback. It removes any
     * old timeout before posting a new one, so only one is pending, and whichever comes first,
     * onAutoFocus or the timeout, ends the focus.
     */
    private void startFocus(List focusAreas) {
        if (focusAreas != null) {
            String flattenStr = ((Camera.Area) focusAreas.get(0)).rect.flattenToString();
        }
        focusInProgress = true;
        Camera.Parameters cameraParams = getCameraParams();
        if (cameraParams != null) {
            cameraParams.setFocusAreas(focusAreas);
            setCameraParams(cameraParams);
            getCamera().autoFocus(this);
            exposureHandler.removeCallbacks(focusTimeoutRunnable);
            exposureHandler.postDelayed(focusTimeoutRunnable, focusTimeoutMs);  // Cancel touch focus after a certain timeout
        }
    }

    private void hideTapIndicator(Point point) {
    }
}
