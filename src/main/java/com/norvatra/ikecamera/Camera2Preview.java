/*
 * Drives a Camera2 device behind a TextureView: it opens the camera once the surface exists,
 * streams a magnified preview, runs a focus and auto-exposure sequence before each still, and
 * hands finished JPEG or RAW frames to a PictureListener. Control starts in openCamera, which
 * picks sizes, builds the JPEG ImageReader and opens the device; the device state callback then
 * creates a session whose repeating preview request reports each frame to previewCaptureCallback.
 * That callback advances the integer captureState after takePictureIfReady starts a sequence, and
 * calls takePicture when focus and exposure allow it. Each still request is tagged and queued in
 * pendingCaptures, and its ImageProcessor runs only after both the capture result and the reader's
 * image have arrived, matched under captureLock. The framing offsets in view pixels, the preview
 * zoom and the 1.1 magnification feed both the preview transform and the crop rectangle sent with
 * each picture.
 */
package com.norvatra.ikecamera;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.DngCreator;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.MeteringRectangle;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.util.Range;
import android.util.Size;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import androidx.lifecycle.u_2;

import cameraprovider.CameraProvider;
import cameraprovider.DefaultCameraProvider;
import imagesize.CaptureImageSize;
import imagesize.DefaultImageSizeManager;
import imagesize.ImageSizeManager;
import imagesize.SimpleImageSize;
import offset.CaptureScaleOffset;
import offset.CaptureScaleOffsetImpl;
import app.optics.CalculatedFocalLength;
import app.optics.FocalLength;
import tapindicator.TapIndicatorView;
import viewangles.CameraViewAngles;
import viewangles.CameraViewAnglesHolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@TargetApi(value = 21)
public class Camera2Preview extends CameraController {
    private static final String TAG = "Camera2Preview";

    /**
     * Id returned by the camera provider in openCamera and used again for the open call.
     */
    private String cameraId;
    /**
     * Read in openCamera; used for metering regions and passed to each ImageProcessor for DNG
     * writing.
     */
    private CameraCharacteristics cameraCharacteristics;
    /**
     * Supplies the camera id, the characteristics and the open call; initView creates a
     * DefaultCameraProvider and setCameraManager can replace it.
     */
    private CameraProvider cameraManager;
    private Float minimumFocusDistance;
    /**
     * Copied from LENS_INFO_HYPERFOCAL_DISTANCE and sent along with each focus-distance update.
     */
    private float hyperfocalDistance;
    private Integer focusDistanceCalibration;
    /**
     * Last LENS_FOCUS_DISTANCE seen in a capture result; an update is published only when a frame
     * reports a different value.
     */
    private float lensFocusDistance;
    /**
     * u_2 instance created in initView; each focus-distance change is passed to its m method, and
     * getFocusDistance returns it.
     */
    private u_2 focusDistanceLiveData;

    /**
     * The hosting context, which must implement CameraPreviewContext; it supplies the saved
     * capture offset read by updateViewOffsets.
     */
    private CameraPreviewContext previewContext;

    /**
     * Receiver of finished pictures; processNextImage hands it to each builder, whose setter
     * throws if it is still null.
     */
    private PictureListener cameraListener = null;

    private ZoomListener zoomListener = null;

    private Camera.Parameters cachedParameters;
    private CameraParametersCallback callableParameters;

    /**
     * Receives touches only while zoom is enabled.
     */
    private ScaleGestureDetector scaleDetector;

    private CaptureImageSize maxCaptureImageSize;

    /**
     * Offsets of the framing window inside the view, in view pixels, defaulting to half the
     * maximum so the window is centred. X pairs with view height and capture width, and Y with
     * view width and capture height, because the sensor is rotated relative to the view.
     */
    private int viewOffsetX;
    private int viewOffsetY;
    /**
     * Constant correction added to viewOffsetX only when computing the preview translation in
     * applyZoom.
     */
    private int offsetAdjustX;
    private int offsetAdjustY;
    /**
     * Stream size for the preview surface, chosen in setBestPreviewSize.
     */
    private Size previewSize;
    /**
     * JPEG size for stills and for the ImageReader; most offset and crop arithmetic scales against
     * it, so it must be set before the view offsets are used.
     */
    private Size captureSize;
    /**
     * Last size passed to onViewSizeChanged, 0 until then; it is added to the crop rectangle's
     * left and top.
     */
    private int viewWidth;
    private int viewHeight;
    private CameraDevice cameraDevice;
    private CameraCaptureSession captureSession;
    /**
     * Shared preview request builder; every repeating request is rebuilt from it, so triggers,
     * modes, regions and compensation set here carry into later preview requests.
     */
    private CaptureRequest.Builder requestBuilder;
    /**
     * Runs the capture callbacks; started in openCamera and joined in shutdownCamera.
     */
    private HandlerThread backgroundThread;
    private Handler backgroundHandler;
    /**
     * Sensor rotation used by the orientation helpers, 90 unless changed; it selects which offset
     * becomes the crop's top and left.
     */
    private int sensorOrientation;
    /**
     * Holds the JPEG ImageReader with a reference count, so the reader stays open while any
     * ImageProcessor still uses one of its images.
     */
    private RefCountedCloseable imageReaderHolder;
    /**
     * Pinch and percent zoom are ignored while this is false, which initView sets.
     */
    private boolean zoomEnabled;
    /**
     * Preview zoom factor, kept between 1 and 10 by setZoomScale.
     */
    private float zoomScale;
    /**
     * Chooses the onMeasure rule; set from the scaleType attribute or setPreviewScaleType and read
     * only at the next measure.
     */
    private PreviewScaleType previewScaleType;
    /**
     * Source of still-request tags; each takePicture takes the next value, so tags rise in request
     * order.
     */
    private final AtomicInteger requestTagCounter = new AtomicInteger();
    private ImageSizeManager imageSizeManager;
    /**
     * Step of the still-capture sequence read by previewCaptureCallback: 0 tracks preview
     * convergence, 1 and 5 wait for focus, 2 and 3 wait for precapture metering, and 4 means the
     * still was requested.
     */
    private int captureState;
    /**
     * Guards pendingCaptures and the backgroundHandler swap; the image listener and the
     * capture-result callback both take it before touching a pending builder.
     */
    private final Object captureLock;
    /*
        Pending captures keyed by request tag.
        Sorted, so the first entry is the oldest request.
     */
    private final TreeMap<Integer, ImageProcessor.Builder> pendingCaptures;
    /**
     * One permit, held from openCamera until a device state callback fires and taken again by
     * shutdownCamera, so closing waits for an open that is still in progress.
     */
    private Semaphore cameraOpenCloseLock;
    /**
     * Set by the idle preview state; isFocusAndExposureLocked reports this flag together with
     * afConverged.
     */
    private boolean aeConverged;
    private boolean afConverged;
    /**
     * Kept here so a new session applies it in onConfigured even when it was set before the camera
     * opened.
     */
    private int exposureCompensation;


       /**
        * Written into NOISE_REDUCTION_MODE of each still request; preview requests don't use it.
        */
       private int noiseReductionMode;

    /**
     * Throws a SecurityException when neither the caller nor this app holds the camera permission,
     * which stops openCamera before it starts the background thread.
     */
    private void checkCameraPermission() {
        getContext().enforceCallingOrSelfPermission(Manifest.permission.CAMERA,"Ensure Camera permission is granted before using CameraPreview!");
    }


    /**
     * Surface wrapping the view's SurfaceTexture; it is created in createCaptureSession and
     * released when the device reports closed.
     */
    private Surface previewSurface;

    /**
     * Holds the open/close permit while tearing down, so teardown can't overlap an open still
     * waiting for its callback. The session goes first, then the device, then one reference on the
     * reader holder; the reader itself closes only when no ImageProcessor still holds it. The
     * background thread stops last, after the session that posts to it is closed.
     */
    private void shutdownCamera() {
        try {
            cameraOpenCloseLock.acquire();
            closeQuietly(captureSession);
            closeQuietly(cameraDevice);
            closeQuietly(imageReaderHolder);
            captureSession = null;
            cameraDevice = null;
            imageReaderHolder = null;
            stopBackgroundThread();
        } catch (InterruptedException e) {
            throw new RuntimeException("Interrupted while trying to lock camera closing.", e);
        } finally {
            cameraOpenCloseLock.release();
           // Sits in finally, so it is reported even when teardown threw.
           notifyCameraState(2);
        }
    }

    /**
     * Close failures are printed and swallowed, so the other stream in ImageProcessor still gets
     * closed.
     */
    private static void closeStreamQuietly(OutputStream stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Opens the camera when the texture becomes available and recomputes the framing offsets when
     * its size changes.
     */
    private final TextureView.SurfaceTextureListener surfaceTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            openCamera();
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            updateViewOffsets();
        }

        // Returning false leaves releasing the SurfaceTexture to the caller under the TextureView
        // contract; the Surface built on it is released in onClosed.
        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) { return false; }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    };

    /**
     * onOpened, onDisconnected and onError each release the permit taken in openCamera, so
     * shutdownCamera and a later openCamera can proceed.
     */
    private final CameraDevice.StateCallback cameraStateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(CameraDevice camera) {
            cameraOpenCloseLock.release();
            cameraDevice = camera;
            // The session needs the device just stored and the ImageReader that openCamera built
            // before the open.
            createCaptureSession();
        }

        @Override
        public void onDisconnected(CameraDevice camera) {
            cameraOpenCloseLock.release();
            camera.close();
            cameraDevice = null;
        }

        @Override
        public void onError(CameraDevice camera, int error) {
            cameraOpenCloseLock.release();
            camera.close();
            cameraDevice = null;
        }

        @Override
        public void onClosed(CameraDevice camera) {
            super.onClosed(camera);
            // Releases the Surface made in createCaptureSession once the device can no longer
            // write to it.
            if (previewSurface != null) {
                previewSurface.release();
            }
            cameraDevice = null;
        }
    };


    private int getViewScaleYOffset() {
        return viewOffsetY;
    }

    private int getViewScaleXOffset() {
        return viewOffsetX;
    }

    /**
     * Bundles the framing offsets in view pixels, unlike getCaptureScaleOffset, which scales them
     * to capture pixels.
     */
    private CaptureScaleOffset getViewScaleOffset() {
        return new CaptureScaleOffsetImpl(getViewScaleXOffset(), getViewScaleYOffset());
    }

    /**
     * Fields are set before readAttributes because its initView call registers the texture and
     * touch listeners.
     */
    public Camera2Preview(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.sensorOrientation = 90;
        this.offsetAdjustX=-3;
        this.offsetAdjustY = 0;
        this.cameraListener=null;
        this.zoomListener=null;
        this.zoomScale = 1.0f;
        this.previewScaleType = PreviewScaleType.FIT_HEIGHT;
        this.captureState = 0;
        this.captureLock = new Object();
        this.pendingCaptures = new TreeMap<>();
        this.cameraOpenCloseLock = new Semaphore(1);
        this.aeConverged = false;
        this.afConverged = false;
        this.exposureCompensation = 0;
        this.noiseReductionMode = 1;
        this.previewSurface = null;

        readAttributes(context, attributeSet);
    }

    /**
     * Reapplies the preview transform for the current zoom after the offsets change.
     */
    private void applyZoomOffsets() {
        applyZoom(zoomScale);
        getOffsetListener();
    }

    /**
     * Builds the preview matrix: a scale of 1.1 times the zoom about the view centre, then a shift
     * that moves the framing window to the centre. X offsets drive the vertical shift and Y
     * offsets the horizontal one, to match the rotated sensor. For a 1200x1600 view at zoom 1 with
     * default offsets 80 and 60, the max offsets are 160 and 120, yTranslate = (80 - (80 - 3)) * 1
     * = 3 and xTranslate = (60 - 60) * 1 = 0.
     */
    private void applyZoom(float zoomLevel) {
        final int[] viewOffsets = getMaxOffsetsInViewPixels();
        // The extra 1.1 magnifies the preview so its outer band lies outside the view;
        // getWidthWithScale and getHeightWithScale use the matching 1/1.1 factor.
        final float scale = 1.1f*zoomLevel;
        // viewOffsets[0] / 2 is integer division, so an odd maximum loses half a pixel before the
        // float multiply.
        final float yTranslate = (viewOffsets[0] / 2 -(viewOffsetX+offsetAdjustX))*zoomLevel;
        final float xTranslate = (viewOffsets[1]/2 -(viewOffsetY+offsetAdjustY))*zoomLevel;
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale, this.getWidth() / 2, this.getHeight() / 2);
        matrix.postTranslate(xTranslate, yTranslate);
        setTransform(matrix);
        notifyZoomChanged();
    }

    /**
     * Converts zoomScale back to the 0 to 100 range of setZoomScalePercent: 1.0 gives 0, 5.5 gives
     * 50 and 10.0 gives 100, and the cast truncates fractions.
     */
    private void notifyZoomChanged() {
        // Copied to a local so that a concurrent setZoomListener(null) can't clear it between the
        // check and the call.
        ZoomListener zl = zoomListener;
        if (zl != null) {
            zl.onZoomChanged((int) ((zoomScale - 1.0f) * 100.0f / 9.0f));
        }
    }

    private void notifyTouchEvent(MotionEvent event) {
        ZoomListener zl = zoomListener;
        if (zl != null) {
            zl.onTouch(event);
       }
    }

    /**
     * Starts an autofocus scan through the repeating preview request. The START trigger stays in
     * requestBuilder, so later repeating requests built from it carry it until resetAutoFocus
     * replaces it with CANCEL. Returns false when the session throws CameraAccessException.
     */
    private boolean triggerAutoFocus() {
        try {
            requestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_START);
            captureSession.setRepeatingRequest(requestBuilder.build(), sessionCaptureCallback, backgroundHandler);
            return true;
        } catch (CameraAccessException e) {
            e.getMessage();
            return false;
        }
    }

    /**
     * Sends one precapture-metering request and moves the sequence to state 2, where the preview
     * callback waits for the metering to begin.
     */
    private boolean triggerAePrecapture() {
        try {
            requestBuilder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_START);
            captureState = 2;
            CaptureRequest precaptureRequest = requestBuilder.build();
            // Reset to IDLE right after building, so the trigger goes out in this single request
            // and not in every later repeating preview request.
            requestBuilder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_IDLE);
            captureSession.capture(precaptureRequest, sessionCaptureCallback, backgroundHandler);
            return true;
        } catch (CameraAccessException e) {
            e.getMessage();
            return false;
        }
    }

    /**
     * Reads the scaleType attribute, falling back to FIT_HEIGHT when it is absent, then finishes
     * the view setup.
     */
    private void readAttributes(Context context, AttributeSet attributeSet) {
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, PreviewAttrs.attrs);
        int previewTypeValue = typedArray.getInt(PreviewAttrs.scaleType,
                PreviewScaleType.FIT_HEIGHT.ordinal());
        this.previewScaleType = PreviewScaleType.fromValue(previewTypeValue);
        initView(context);
    }

    /**
     * Creates the focus holder, checks the context, registers the texture listener so the camera
     * opens once the surface exists, and sets up the default camera provider and the pinch
     * detector.
     */
    private void initView(Context context) {
        focusDistanceLiveData = new u_2();
        setPreviewContext(context);
        setSurfaceTextureListener(surfaceTextureListener);
        cameraManager = new DefaultCameraProvider(context);
        scaleDetector = new ScaleGestureDetector(context, new ZoomScaleListener());
        zoomEnabled = false;
        // Returning false leaves each touch unconsumed, so the event still reaches onTouchEvent.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
    }

    /**
     * Fails at construction when the host context can't supply saved offsets.
     */
    private void setPreviewContext(Context context) {
        if (context instanceof CameraPreviewContext) {
            previewContext = (CameraPreviewContext) context;
        } else {
            throw new IllegalStateException("Context should implement CameraPreviewContext: " + context);
        }
    }

    @Override
    public void onPreviewLayoutChanged(int width, int height) {
    }

    /**
     * Linear search; a null array counts as not containing the value.
     */
    private static boolean containsValue(int[] array, int value) {
        if (array == null) return false;
        for (int element : array) {
            if (element == value) return true;
        }
        return false;
    }

    /**
     * Capture callbacks are posted to this handler; it is assigned under captureLock because
     * stopBackgroundThread clears it under the same lock.
     */
    private void startBackgroundThread() {
        backgroundThread = new HandlerThread("CameraBackground");
        backgroundThread.start();
        synchronized (captureLock) {
            backgroundHandler = new Handler(backgroundThread.getLooper());
        }
    }

    /**
     * Clamps to the range 1 to 10 before storing and applying, so 12 becomes 10 and 0.5 becomes 1.
     */
    private void setZoomScale(float zoom) {
        float zoomValue = Math.max(1f, Math.min(zoom, 10.0f));
        this.zoomScale = zoomValue;
        applyZoom(zoomValue);
    }

    /**
     * Reuses the current reader by taking a reference on it while its holder is still open. When
     * the holder is absent or already fully released, it builds a new JPEG reader at captureSize
     * that buffers at most two images. The listener is installed either way, and with a null
     * handler it runs on the calling thread's looper.
     */
    private void setupImageReader() {
        RefCountedCloseable existingReader = imageReaderHolder;
        if (existingReader == null || existingReader.acquire() == null) {
            imageReaderHolder = new RefCountedCloseable(ImageReader.newInstance(captureSize.getWidth(), captureSize.getHeight(), ImageFormat.JPEG, 2));
        }

        ImageReader reader = (ImageReader) imageReaderHolder.getResource();
        reader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
            @Override
            public void onImageAvailable(ImageReader reader) {
                // Pairs the new image with the oldest pending capture.
                Camera2Preview.this.processNextImage(pendingCaptures, imageReaderHolder);
            }
        }, null);
    }

    /**
     * quitSafely lets callbacks already queued finish before the looper exits, and join waits for
     * that; an interrupt leaves both the thread and handler fields set.
     */
    private void stopBackgroundThread() {
        this.backgroundThread.quitSafely();
        try {
            this.backgroundThread.join();
            this.backgroundThread = null;
            synchronized (captureLock) {
                this.backgroundHandler = null;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reference-counted holder of a closeable resource (here the image reader).
     * The resource is closed once the count drops below zero.
     */
    public static class RefCountedCloseable implements AutoCloseable {
        /**
         * A fresh holder starts at 0 and stands for one owner: acquire takes it to 1, close back
         * to 0, and a second close to -1, which closes the resource. After that, acquire returns
         * null and further closes do nothing.
         */
        private long refCount = 0;
        private AutoCloseable resource;

        public RefCountedCloseable(AutoCloseable resource) {
            // Throws NullPointerException for a null resource, so a holder can't be built around
            // null.
            resource.getClass();
            this.resource = resource;
        }

        /**
         * Returns null once the count has dropped below zero.
         */
        public synchronized AutoCloseable getResource() {
            return resource;
        }

        @Override
        public synchronized void close() {
            // Closes after the release are ignored, so the count stops at -1.
            if (refCount < 0) return;
            refCount--;
            if (refCount < 0) {
                try {
                    resource.close();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                } finally {
                    // Cleared even when close throws, so a failed resource isn't closed a second
                    // time.
                    resource = null;
                }
            }
        }

        /**
         * Increments the reference count and returns closeable resource if the ref count is not
         * negative. Else returns null.
         * @return Closeable resource
         */
        public synchronized AutoCloseable acquire() {
            if (refCount < 0)
                return null;

            refCount++;
            return resource;
        }
    }

    /**
     * Converts one captured image into bytes for the listener on an executor thread, then drops
     * its reference on the reader holder.
     */
    private static class ImageProcessor implements Runnable {
        private final CameraCharacteristics cameraCharacteristics;
        private final Image image;
        private final PictureListener listener;
        private final CaptureResult captureResult;
        private final RectF cropRect;
        private final float zoomScale;

        /**
         * A RAW frame is written twice through DngCreator, once to a DNG file in getBaseFolder and
         * once to memory for the listener; a JPEG frame is copied out of its single plane. The
         * image is closed in both branches to return its buffer to the reader, which holds only
         * two, and the holder reference taken in processNextImage is released at the end.
         */
        @Override
        public void run() {
            String.format(" ImageProcessor run button pressed %d , ", System.currentTimeMillis());
            final int format = image.getFormat();
            switch (format) {
                case ImageFormat.RAW_SENSOR: {
                    DngCreator dngCreator = new DngCreator(cameraCharacteristics, captureResult);
                    FileOutputStream output = null;
                    ByteArrayOutputStream jpegOutStream = null;
                    try {
                        // Files named within the same second share a name, and the later one
                        // overwrites the earlier.
                        File newImageFile = new File(getBaseFolder(), getImageName());
                        output = new FileOutputStream(newImageFile);
                        jpegOutStream = new ByteArrayOutputStream();
                        dngCreator.writeImage(jpegOutStream, image);
                        dngCreator.writeImage(output, image);
                        listener.onPictureData(jpegOutStream.toByteArray(),cropRect,zoomScale,ImageFormat.RAW_SENSOR);
                    } catch (IOException ioException) {
                        ioException.printStackTrace();
                    } finally {
                        // In finally, so an IOException still returns the buffer to the reader.
                        image.close();
                        closeStreamQuietly(jpegOutStream);
                        closeStreamQuietly(output);
                    }
                    break;
                }
                case ImageFormat.JPEG: {
                    ByteBuffer buffer = image.getPlanes()[0].getBuffer();
                    // Copies the remaining bytes, so the listener's array stays valid after
                    // image.close frees the buffer.
                    byte[] pictureData = new byte[buffer.remaining()];
                    buffer.get(pictureData);
                    listener.onPictureData(pictureData, cropRect,zoomScale,ImageFormat.JPEG);
                    image.close();
                    break;
                }
                default: {
                    String tag = TAG;
                    break;
                }
            }
            closeResourceQuietly();
        }

        private void closeResourceQuietly() {
            resourceHolder.close();
        }

        /**
         * Reference on the reader holder, released once the image is handled.
         */
        private final RefCountedCloseable resourceHolder;

        private ImageProcessor(Image image, PictureListener listener, CaptureResult captureResult, CameraCharacteristics cameraCharacteristics,
                               RectF cropRect, float zoomScale, RefCountedCloseable resourceHolder) {
            this.image = image;
            this.listener = listener;
            this.captureResult = captureResult;
            this.cameraCharacteristics = cameraCharacteristics;
            this.cropRect = cropRect;
            this.zoomScale = zoomScale;
            this.resourceHolder = resourceHolder;
        }

        /**
         * Collects the parts of an ImageProcessor from two sources that can finish in either
         * order, the capture-result callback and the image listener. The setters and build are
         * synchronized on the builder.
         */
        public static class Builder {
            private Image image;
            private PictureListener listener;
            private CaptureResult captureResult;
            private CameraCharacteristics cameraCharacteristics;
            private RectF cropRect;
            private float zoomScale = 1.0f;
            private RefCountedCloseable resourceHolder;

            /**
             * Needs the image, listener, result, crop and characteristics; resourceHolder and
             * zoomScale are not checked, and the zoom defaults to 1.
             */
            private boolean isComplete() {
                return image != null && listener != null && captureResult != null && cropRect != null && cameraCharacteristics != null;
            }

            /**
             * Returns null until the builder is complete, which dispatchProcessing treats as
             * waiting for the other half.
             */
            public synchronized ImageProcessor build() {
                if (this.isComplete()) {
                    return new ImageProcessor(image, listener, captureResult, cameraCharacteristics, cropRect, zoomScale, resourceHolder);
                } else {
                    return null;
                }
            }

            /**
             * This setter and the others that check for null throw NullPointerException, so a
             * listener that was never set fails in processNextImage and not later in run.
             */
            public synchronized Builder setListener(PictureListener listener) {
                if (listener == null) {
                    throw new NullPointerException();
                }
                this.listener = listener;
                return this;
            }

            public synchronized Builder setCameraCharacteristics(CameraCharacteristics characteristics) {
                if (characteristics == null) {
                    throw new NullPointerException();
                }
                this.cameraCharacteristics = characteristics;
                return this;
            }

            public synchronized Builder setImage(Image image) {
                if (image == null) {
                    throw new NullPointerException();
                }
                this.image = image;
                return this;
            }

            public synchronized Builder setResourceHolder(RefCountedCloseable resourceHolder) {
                if (resourceHolder == null) {
                    throw new NullPointerException();
                }
                this.resourceHolder = resourceHolder;
                return this;
            }

            public synchronized Builder setCaptureResult(CaptureResult result) {
                if (result == null) {
                    throw new NullPointerException();
                }
                this.captureResult = result;
                return this;
            }

            /**
             * Unlike the other setters, this accepts any value, including zero.
             */
            public synchronized Builder setZoomScale2(float zoomScale) {
                this.zoomScale = zoomScale;
                return this;
            }

            public synchronized Builder setCropRect(RectF cropRect) {
                if (cropRect == null) {
                    throw new NullPointerException();
                }
                this.cropRect = cropRect;
                return this;
            }
        }
    }

    /**
     * Runs on the image listener's thread under captureLock. It takes the oldest pending builder,
     * because tags rise with each takePicture and TreeMap keeps them sorted, so images are
     * expected in request order. A holder reference is taken for each image and released by
     * ImageProcessor.run. If the reader is already released, or acquireNextImage throws because
     * both buffered images are still held, the pending entry is dropped and no picture is
     * delivered for it.
     */
    private void processNextImage(TreeMap<Integer, ImageProcessor.Builder> captureQueue, RefCountedCloseable imageHolder) {
        synchronized (captureLock) {
            String.format(" dequeueAndProcessImage button pressed %d , ", System.currentTimeMillis());
            Map.Entry<Integer, ImageProcessor.Builder> requestMapEntry = captureQueue.firstEntry();
            ImageProcessor.Builder processor = requestMapEntry.getValue();
            if (imageHolder == null || imageHolder.acquire() == null) {
                captureQueue.remove(requestMapEntry.getKey());
                return;
            }
            Image image;
            try {
                image = ((ImageReader) imageHolder.getResource()).acquireNextImage();
            } catch (IllegalStateException ise) {
                Objects.toString(requestMapEntry.getKey());
                captureQueue.remove(requestMapEntry.getKey());
                return;
            }
            processor.setResourceHolder(imageHolder).setImage(image);
            processor.setListener(cameraListener);
            // Crop and zoom are read when the image arrives, not when the still was requested.
            processor.setCropRect(getImageScaleTransformationRect());
            processor.setZoomScale2(zoomScale);
            processor.setCameraCharacteristics(cameraCharacteristics);
            // Runs the processor only if the capture result has already arrived; otherwise
            // imageCaptureCallback completes it.
            dispatchProcessing(requestMapEntry.getKey(), processor, captureQueue);
        }
    }

    /**
     * The preview and reader surfaces must both be listed when the session is made, because
     * takePicture later targets the reader within this session. The preview request targets only
     * the preview surface, so preview frames don't fill the reader.
     */
    private void createCaptureSession() {
        try {
            SurfaceTexture surfaceTexture = getSurfaceTexture();
            // Matches the texture's buffers to the chosen preview stream size; the transform in
            // applyZoom then maps them onto the view.
            surfaceTexture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
            previewSurface = new Surface(surfaceTexture);
            requestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            requestBuilder.addTarget(previewSurface);
            List<Surface> surfaces = Arrays.asList(previewSurface, ((ImageReader) imageReaderHolder.getResource())
                    .getSurface());
            cameraDevice.createCaptureSession(
                    surfaces,
                    new CameraCaptureSession.StateCallback() {
                        @Override
                        public void onConfigured(CameraCaptureSession session) {
                            Camera2Preview.this.captureSession = session;
                            try {
                                requestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                                requestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
                                requestBuilder.set(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION, exposureCompensation);
                                applyMeteringRegions();
                                captureSession.setRepeatingRequest(requestBuilder.build(), sessionCaptureCallback, backgroundHandler);
                            } catch (CameraAccessException e) {
                                String tag = TAG;
                                e.getMessage();
                            }
                        }

                        @Override
                        public void onConfigureFailed(CameraCaptureSession session) {
                        }
                    },
                    null
            );
        } catch (CameraAccessException e) {
            e.getMessage();
            e.printStackTrace();
        }
    }

    /**
     * Only marks state 1; the next preview result then chooses between taking the picture,
     * precapture metering and an autofocus scan.
     */
    private boolean startFocusCapture() {
        captureState = 1;
        return true;
    }

    private CameraCaptureSession.CaptureCallback afAeCaptureCallback = new CameraCaptureSession.CaptureCallback() {
        private void a(CaptureResult result) {
            final Float focusDistance = result.get(CaptureResult.LENS_FOCUS_DISTANCE);
            if (focusDistance != null && focusDistance != lensFocusDistance) {
                lensFocusDistance = focusDistance;
                focusDistanceLiveData.m(new BaseFragment(lensFocusDistance, hyperfocalDistance));
            }
            switch (captureState) {
                case 1: {
                    Integer afState = result.get(CaptureResult.CONTROL_AF_STATE);
                    if (afState == null) {
                        String tag = TAG;
                        break;
                    } else if (CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED == afState || CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED == afState) {
                        captureState = 5;
                        break;
                    }
                    break;
                }
                case 2: {
                    Integer aeState = result.get(CaptureResult.CONTROL_AE_STATE);
                    String tag3 = TAG;
                    if (aeState == null) {
                        captureState = 3;
                        break;
                    } else if (aeState == CaptureResult.CONTROL_AE_STATE_PRECAPTURE || aeState == CaptureResult.CONTROL_AE_STATE_FLASH_REQUIRED || aeState == CaptureResult.CONTROL_AE_STATE_CONVERGED) {
                        captureState = 3;
                        break;
                    }
                    break;
                }
                case 3: {
                    final Integer Ae = result.get(CaptureResult.CONTROL_AE_STATE);
                    final String tag2 = TAG;
                    if (Ae == null || Ae != CaptureResult.CONTROL_AE_STATE_PRECAPTURE) {
                        captureState = 4;
                        takePicture();
                        break;
                    }
                    break;
                }
            }
        }

        @Override
        public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
            a(result);
        }

        @Override
        public void onCaptureProgressed(CameraCaptureSession session, CaptureRequest request, CaptureResult result) {
            a(result);
        }
    };

    /**
     * Advances captureState from each preview result, partial or complete. A focus-distance change
     * is published first, then the switch moves the sequence on; state 4 has no case, so nothing
     * happens until resetAutoFocus sets state 0.
     */
    private CameraCaptureSession.CaptureCallback previewCaptureCallback = new CameraCaptureSession.CaptureCallback() {
        private void a(CaptureResult captureResult) {
            final Float focusDistance = captureResult.get(CaptureResult.LENS_FOCUS_DISTANCE);
            // The comparison unboxes to float, so only a changed reading publishes.
            if (focusDistance != null && focusDistance != lensFocusDistance) {
                lensFocusDistance = focusDistance;
                focusDistanceLiveData.m(new BaseFragment(lensFocusDistance, hyperfocalDistance));
            }
            switch (captureState) {
                // Idle state: a missing AF or AE state counts as converged, as do PASSIVE_FOCUSED
                // and CONVERGED, and any other value clears the flag.
                case 0: {
                    Integer afState = captureResult.get(CaptureResult.CONTROL_AF_STATE);
                    Integer aeState = captureResult.get(CaptureResult.CONTROL_AE_STATE);
                    if (afState !=null && CaptureResult.CONTROL_AF_STATE_PASSIVE_FOCUSED != afState) {
                        afConverged = false;
                    } else {
                        afConverged =true;
                    }
                    if (aeState !=null && CaptureResult.CONTROL_AE_STATE_CONVERGED != aeState) {
                        aeConverged = false;
                    } else {
                        aeConverged =true;
                    }
                    break;
                }
                // Waiting for focus. Once focus has settled or isn't reported, the still is taken
                // at once if AE has converged or reports nothing; otherwise precapture runs first.
                // Any other AF state starts an autofocus scan and moves to state 5.
                case 1: {
                    Integer afState = captureResult.get(CaptureResult.CONTROL_AF_STATE);
                    if (afState == null || CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED == afState || CaptureResult.CONTROL_AF_STATE_PASSIVE_FOCUSED == afState) {
                        Integer aeState = captureResult.get(CaptureResult.CONTROL_AE_STATE);
                        if (aeState != null && aeState != CaptureResult.CONTROL_AE_STATE_CONVERGED) {
                            triggerAePrecapture();
                            captureState = 2;
                            break;
                        } else {
                            captureState = 4;
                            takePicture();
                            break;
                        }
                    } else if (CaptureResult.CONTROL_AF_STATE_PASSIVE_SCAN != afState || CaptureResult.CONTROL_AF_STATE_ACTIVE_SCAN != afState) {
                        triggerAutoFocus();
                        captureState = 5;
                        break;
                    }
                    break;
                }
                // Waiting for precapture to start. PRECAPTURE, FLASH_REQUIRED or no AE state moves
                // to state 3, while CONVERGED returns to state 1, whose next result takes the
                // still if focus holds.
                case 2: {
                    final Integer aeStateData = captureResult.get(CaptureResult.CONTROL_AE_STATE);
                    if (aeStateData == null) {
                        captureState = 3;
                        break;
                    } else if (aeStateData == CaptureResult.CONTROL_AE_STATE_PRECAPTURE || aeStateData == CaptureResult.CONTROL_AE_STATE_FLASH_REQUIRED) {
                        captureState = 3;
                        break;
                    } else if (aeStateData == CaptureResult.CONTROL_AE_STATE_CONVERGED) {
                        captureState = 1;
                        break;
                    }
                    break;
                }
                // Waiting for precapture to end: once AE leaves PRECAPTURE, or reports nothing,
                // the still is requested.
                case 3: {
                    final Integer aeStateInfo = captureResult.get(CaptureResult.CONTROL_AE_STATE);
                    if (aeStateInfo == null) {
                        captureState = 4;
                        takePicture();
                        break;
                    } else if (aeStateInfo != CaptureResult.CONTROL_AE_STATE_PRECAPTURE) {
                        captureState = 4;
                        takePicture();
                        break;
                    }
                    break;
                }
                // Waiting for a lock after triggerAutoFocus. Once AF is FOCUSED_LOCKED or
                // PASSIVE_FOCUSED it takes the same AE branch as state 1; other states,
                // NOT_FOCUSED_LOCKED included, keep waiting.
                case 5: {
                    Integer afState = captureResult.get(CaptureResult.CONTROL_AF_STATE);
                    if (afState != null && (CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED == afState || CaptureResult.CONTROL_AF_STATE_PASSIVE_FOCUSED == afState)) {
                        Integer aeStateInfo = captureResult.get(CaptureResult.CONTROL_AE_STATE);
                        if (aeStateInfo != null && aeStateInfo != CaptureResult.CONTROL_AE_STATE_CONVERGED) {
                            triggerAePrecapture();
                            captureState = 2;
                            break;
                        } else {
                            captureState = 4;
                            takePicture();
                            break;
                        }
                    }
                    break;
                }
            }
        }

        @Override
        public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
            a(result);
        }

        @Override
        public void onCaptureProgressed(CameraCaptureSession session, CaptureRequest request, CaptureResult result) {
            a(result);
        }
    };

    /**
     * Initialised from previewCaptureCallback, which must stay declared above this field; field
     * initialisers run in order, so moving it below would leave this null.
     */
    private CameraCaptureSession.CaptureCallback sessionCaptureCallback = previewCaptureCallback;

    /**
     * Stops the repeating preview, so the preview stays frozen until restartPreview or
     * resetAutoFocus starts it again. It builds a still request aimed only at the reader, tags it,
     * and registers an empty builder under that tag before submitting, so both completion paths
     * find the entry.
     */
    private void takePicture() {
        try {
            captureSession.stopRepeating();
            CaptureRequest.Builder captureBuilder;
            captureBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
            captureBuilder.addTarget(((ImageReader) imageReaderHolder.getResource()).getSurface());
            // Tags run 0, 1, 2 in request order, which keeps TreeMap's first entry the oldest
            // request.
            captureBuilder.setTag(requestTagCounter.getAndIncrement());
            // Quality 90 on the 1 to 100 JPEG scale.
            captureBuilder.set(CaptureRequest.JPEG_QUALITY, (byte) 90);
            // Edge mode at high quality; noise reduction uses the configured mode
            captureBuilder.set(CaptureRequest.EDGE_MODE, CaptureRequest.EDGE_MODE_HIGH_QUALITY);
            // Uses whichever mode setNoiseReduction stored last.
            captureBuilder.set(CaptureRequest.NOISE_REDUCTION_MODE, this.noiseReductionMode);
            CaptureRequest captureRequest = captureBuilder.build();
            ImageProcessor.Builder builder = new ImageProcessor.Builder().setCameraCharacteristics(cameraCharacteristics);
            pendingCaptures.put((Integer) captureRequest.getTag(), builder);
            captureSession.capture(
                    captureRequest,
                    imageCaptureCallback,
                    backgroundHandler);
        } catch (CameraAccessException ex) {
            ex.getMessage();
        }
    }

    /**
     * Result half of the pairing: stores the total result in the builder for the request's tag and
     * runs the processor if the image has already arrived.
     */
    private final CameraCaptureSession.CaptureCallback imageCaptureCallback = new CameraCaptureSession.CaptureCallback() {
        @Override
        public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
            Integer tag = (Integer) request.getTag();
            int i = tag.intValue();
            String tag2 = TAG;
            synchronized (captureLock) {
                ImageProcessor.Builder builder = pendingCaptures.get(tag);
                // A null builder means the entry was already dropped, for example by
                // processNextImage when the reader was gone.
                if (builder != null) {
                    builder.setCaptureResult(result);
                    dispatchProcessing(tag, builder, pendingCaptures);
                }
            }
        }
        @Override
        public void onCaptureFailed(CameraCaptureSession session, CaptureRequest request, CaptureFailure failure) {
            Integer localIntegerTag = (Integer) request.getTag();
            int i = localIntegerTag.intValue();
            String tag2 = TAG;
            int reason = failure.getReason();
            synchronized (captureLock) {
                pendingCaptures.remove(localIntegerTag);
                resetAutoFocus();
            }
        }
        @Override
        public void onCaptureStarted(CameraCaptureSession session, CaptureRequest request, long timestamp, long frameNumber) {
            Integer localIntegerTag = (Integer) request.getTag();
            int i = localIntegerTag.intValue();
            String tag2 = TAG;
        }
    };

    /**
     * Framing offsets converted to capture pixels; with both scales at 2.5, view offsets of 80 and
     * 60 become 200 and 150.
     */
    @Override
    public CaptureScaleOffset getCaptureScaleOffset() {
        return new CaptureScaleOffsetImpl(getCaptureScaleXOffset(),getCaptureScaleYOffset());
    }

    /**
     * Height of the crop in capture pixels; with a 90-degree sensor it comes from the scaled
     * capture width, because the image is rotated relative to the view.
     */
    private float getHeightForRotation() {
        return isPortraitOrientation() ? getHeightWithScale() : getWidthWithScale();
    }

    /**
     * Multiplying by 0.9090909 divides by 1.1, the preview magnification, so 3000 becomes about
     * 2727.3.
     */
    private float getHeightWithScale() {
        return captureSize.getHeight() * 0.9090909f;
    }

    /**
     * True only for 0 and 180; at 90 or 270 the helpers swap the roles of X and Y.
     */
    private boolean isPortraitOrientation() {
        final int delta = this.sensorOrientation;
        return (delta == 0 || delta == 180);
    }
    /**
     * Crop top in capture pixels. At 90 it is the X capture offset; otherwise it is measured from
     * the other side as the capture-width maximum minus that offset, for example 400 - 200 = 200
     * for a capture 4000 wide.
     */
    private float getTopForOrientation() {
        return isPortraitOrientation() ? getCaptureScaleYOffset() :
                (sensorOrientation == 90 ? getCaptureScaleXOffset() : getMaxOffsetsInCapturePixels()[0] - getCaptureScaleXOffset());
    }

    /**
     * Name pattern RAW-, then the day of the year, then the 24-hour time, then .dng.
     */
    private static String getImageName() {
        return String.format("%s-%tj-%tT.dng", "RAW", new Date(), new Date());
    }

    /**
     * Crop left, the mirror of getTopForOrientation: at 90 it is the Y capture offset, otherwise
     * the capture-height maximum minus it.
     */
    private float getLeftForOrientation() {
        return isPortraitOrientation() ? getCaptureScaleXOffset() : (sensorOrientation == 90 ?
                getCaptureScaleYOffset() : getMaxOffsetsInCapturePixels()[1] - getCaptureScaleYOffset());
    }

    /**
     * Creates the folder under external storage on first use and throws IllegalArgumentException
     * if that fails; it runs on the executor thread inside ImageProcessor.
     */
    private static File getBaseFolder() {
        final String fullPath = String.format("%s/%s", Environment.getExternalStorageDirectory()
                        .getAbsoluteFile(), "captures_camera_calibration");
        File folder = new File(fullPath);
        boolean success = true;
        if (!folder.exists()) {
            success = folder.mkdirs();
        }
        if (success) {
            return folder;
        } else {
            throw new IllegalArgumentException("Unable to get capture image folder");
        }
    }

    /**
     * Half of each maximum, which centres the window; a 1200x1600 view gives 80 and 60.
     */
    private int[] getDefaultOffsets() {
        int[] maxOffsets = getMaxOffsetsInViewPixels();
        return new int[]{maxOffsets[0] / 2, maxOffsets[1] / 2};
    }

    /**
     * Converts a saved offset from capture pixels back to view pixels, or falls back to the
     * centre, then refreshes the preview transform. With both scales at 2.5, a saved X of 200
     * becomes 80. It needs captureSize and a laid-out view, because the scales divide by the view
     * size.
     */
    private void updateViewOffsets() {
        final CaptureScaleOffset captureScaleOffset = previewContext.getSavedCaptureScaleOffset();
        if(captureScaleOffset!=null)
        {
            this.viewOffsetX = Math.round(captureScaleOffset.getX()/getViewToCaptureXScale());
            this.viewOffsetY = Math.round(captureScaleOffset.getY()/getViewToCaptureYScale());
        }
        else
        {
            int[] offsets = getDefaultOffsets();
            this.viewOffsetX = offsets[0];
            this.viewOffsetY = offsets[1];
        }
        applyZoomOffsets();
    }

    /**
     * hyperfocalDistance is a primitive float, so the Float is unboxed, and a device that reports
     * no hyperfocal distance makes this throw NullPointerException.
     */
    private void readLensCharacteristics(CameraCharacteristics characteristics) {
        this.hyperfocalDistance = characteristics.get(CameraCharacteristics.LENS_INFO_HYPERFOCAL_DISTANCE);
        this.focusDistanceCalibration = characteristics.get(CameraCharacteristics.LENS_INFO_FOCUS_DISTANCE_CALIBRATION);
        this.minimumFocusDistance = characteristics.get(CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE);
    }

    /**
     * Returns the 10% margin of each argument, so 1600 and 1200 give 160 and 120; the float
     * products are truncated to whole pixels.
     */
    private int[] computeMaxOffsets(int width, int height) {
        int[] maxOffsets = new int[2];
        maxOffsets[0] = (int) (width - width * 0.9f);
        maxOffsets[1] = (int) (height - 0.9f * height);
        return maxOffsets;
    }

    /**
     * Capture height over view width, because the capture is rotated against the view; 3000 over
     * 1200 gives 2.5.
     */
    public float getViewToCaptureYScale() {
        final int captureHeight = captureSize.getHeight();
        return (float)captureHeight/getWidth();
    }

    /**
     * Capture width over view height; 4000 over 1600 gives 2.5.
     */
    public float getViewToCaptureXScale() {
        final int captureWidth = captureSize.getWidth();
        return (float)captureWidth/getHeight();
    }

    /**
     * Width of the crop; at 90 degrees it comes from the capture height.
     */
    private float getWidthForRotation() {
        return isPortraitOrientation() ? getWidthWithScale() : getHeightWithScale();
    }

    private float getWidthWithScale() {
        return captureSize.getWidth() * 0.9090909f;
    }

    @Override
    public Camera.Parameters getCachedParameters() {
        return cachedParameters;
    }


    /**
     * Multiplies the current zoom by the gesture's step factor, so zoom 2 with a factor of 1.5
     * asks for 3, which setZoomScale then clamps.
     */
    private class ZoomScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
            float scale = zoomScale * scaleGestureDetector.getScaleFactor();
            setZoomScale(scale);
            return true;
        }
    }


    /**
     * With zoom enabled, each touch goes to the zoom listener and then to the pinch detector in
     * place of the default handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.zoomEnabled) {
            notifyTouchEvent(event);
            return this.scaleDetector.onTouchEvent(event);
        } else {
            return super.onTouchEvent(event);
        }
    }

    /**
     * Truncates to whole capture pixels.
     */
    public int getCaptureScaleYOffset() {
        return (int) (getViewScaleYOffset() * getViewToCaptureYScale());
    }

    public int getCaptureScaleXOffset() {
        return (int) (getViewScaleXOffset() * getViewToCaptureXScale());
    }

    /**
     * Called under captureLock by both completion paths. Whichever half arrives second sees build
     * succeed, removes the entry and runs the processor on AsyncTask's shared pool; a null builder
     * or an incomplete build leaves the entry queued.
     */
    private void dispatchProcessing(int requestId, ImageProcessor.Builder builder, TreeMap<Integer, ImageProcessor.Builder> imageProcessorBuilderQueue) {
        if(builder!= null) {
            ImageProcessor processor = builder.build();
            if (processor != null) {
                imageProcessorBuilderQueue.remove(requestId);
                AsyncTask.THREAD_POOL_EXECUTOR.execute(processor);
            }
        }
    }

    /**
     * Same teardown as shutdownCamera, including the camera-state notification.
     */
    @Override
    public void releaseCamera() {
        shutdownCamera();
    }

    @Override
    public int getExposureCompensationMax() {
        return exposureCompensationMax;
    }

    @Override
    public int getExposureCompensationMin() {
        return exposureCompensationMin;
    }

    /**
     * Passes a new BaseFragment built from the current lens and hyperfocal distances to m before
     * returning the holder.
     */
    @Override
    public u_2 getFocusDistance () {
        focusDistanceLiveData.m(new BaseFragment(lensFocusDistance, hyperfocalDistance));
        return focusDistanceLiveData;
    }

    public OffsetListener getOffsetListener() {
        return null;
    }

    @Override
    public CaptureImageSize getMaxCaptureImageSize() {
        return maxCaptureImageSize;
    }

    @Override
    public View getPreviewView() {
        return this;
    }

    /**
     * Stored values are added to the crop rectangle's origin in getImageScaleTransformationRect.
     */
    @Override
    public void onViewSizeChanged(int width, int height) {
        viewWidth = width;
        viewHeight = height;
    }

    @Override
    public ExposureRange getSupportedExposureLevels() {
        return new ExposureRange(exposureCompensationMin, exposureCompensationMax);
    }


    /**
     * Forces a 4:3 box, landscape when the offered width exceeds the height and 3:4 otherwise. For
     * an offer of 1080x1920, FIT_HEIGHT measures 1440x1920 and FIT_WIDTH 1080x1440; STRETCH_CENTER
     * uses the default measurement.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int inputWidth = MeasureSpec.getSize(widthMeasureSpec);
        int inputHeight = MeasureSpec.getSize(heightMeasureSpec);
        double aspectRatio = inputWidth > inputHeight ? 4.0d / 3.0d : 3.0d / 4.0d;
        switch (previewScaleType) {
            case FIT_HEIGHT: {
                setSizeFitHeight(inputHeight, aspectRatio);
                return;
            }
            case FIT_WIDTH: {
                setSizeFitWidth(inputWidth, aspectRatio);
                return;
            }
            case STRETCH_CENTER: {
                measureStretchCenter(widthMeasureSpec, heightMeasureSpec);
                return;
            }
        }
    }

    public void setSizeFitHeight(int component, double aspectRatio) {
        super.setMeasuredDimension((int) (component * aspectRatio), component);
    }

    public void setSizeFitWidth(int component, double aspectRatio) {
        super.setMeasuredDimension(component, (int) (component / aspectRatio));
    }

    /**
     * Acts only with a live session and device; resetAutoFocus then cancels any AF trigger, sets
     * state 0 and reissues the repeating request.
     */
    @Override
    public void restartPreview() {
        try {
            if (this.captureSession != null && this.cameraDevice != null) {
                this.captureSession.stopRepeating();
                captureSession.setRepeatingRequest(requestBuilder.build(), sessionCaptureCallback, backgroundHandler);
                resetAutoFocus();
            }
        } catch (CameraAccessException e) {
            e.getMessage();
        }
    }

    @Override
    public void onPreviewSizeChanged(int width, int height) {
    }

    @Override
    public PreviewScaleType getPreviewScaleType() {
        return this.previewScaleType;
    }

    /**
     * When the texture isn't ready yet, registering the listener defers openCamera to
     * onSurfaceTextureAvailable; it returns true either way.
     */
    @Override
    public boolean startPreview() {
        if (this.isAvailable()) {
            this.openCamera();
        } else {
            setSurfaceTextureListener(surfaceTextureListener);
        }
        return true;
    }

    /**
     * Sizes come first because setupImageReader and updateViewOffsets use captureSize. The reader
     * is built before the open because onOpened goes straight to createCaptureSession, which needs
     * the reader's surface. The permit taken just before the open is released by the device state
     * callback, and a failed 2.5 s wait throws. A CameraAccessException is printed, and the
     * camera-state notification still follows.
     */
    public void openCamera()  {
        checkCameraPermission();
        startBackgroundThread();
        try {
            cameraId = cameraManager.getCameraId();
            cameraCharacteristics = cameraManager.getCameraCharacteristics(cameraId);
            for (CameraCharacteristics.Key key : cameraCharacteristics.getKeys()) {
                final Object value = cameraCharacteristics.get(key);
                if (value != null && value.getClass().isArray()) {
                    String.format("%s : %s : %n", key.getName(), value.toString());
                } else {
                    String.format("%s %s %n", key.getName(), cameraCharacteristics.get(key).toString());
                }
            }

            setBestPreviewSize(cameraCharacteristics);
            setBestCaptureSize(cameraCharacteristics);
            readLensCharacteristics(cameraCharacteristics);
            Integer cropType = cameraCharacteristics.get(CameraCharacteristics.SCALER_CROPPING_TYPE);

            int[] capabilities = cameraCharacteristics
                    .get(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES);

            containsValue(capabilities, CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_RAW);

            cropType.toString();
            previewSize.toString();
            captureSize.toString();
            // Exposure-compensation limits come from the device, and the range listener gets them
            // along with the current value.
            Range<Integer> aeRange = cameraCharacteristics
                    .get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE);

            aeRange.toString();
            this.exposureCompensationMin = aeRange.getLower();
            this.exposureCompensationMax = aeRange.getUpper();
            if (exposureRangeListener != null) {
                exposureRangeListener.onExposureRangeChanged(exposureCompensationMin, exposureCompensationMax, exposureCompensation);
            }
            // Under captureLock, so the reader holder isn't swapped while the image listener is
            // pairing images.
            synchronized (captureLock) {
                setupImageReader();
            }
            updateViewOffsets();

            try {
                if (!cameraOpenCloseLock.tryAcquire(2500, TimeUnit.MILLISECONDS)) {
                    throw new RuntimeException("Time out waiting to lock camera opening.");
                }
                cameraManager.openCamera(cameraId, cameraStateCallback, null);
            } catch (InterruptedException e) {
                throw new RuntimeException("Interrupted while trying to lock camera opening.", e);
            }
        }
        catch (CameraAccessException e) {
            e.printStackTrace();
        }
        notifyCameraState(1);
    }

    /**
     * Takes effect only if set before openCamera, which reads the id and characteristics from the
     * provider.
     */
    public void setCameraManager (CameraProvider cameraManager) {
            this.cameraManager =cameraManager;
    }

    @Override
    public void setFocusCallback(FocusCallback focusCallback) {

    }

    @Override
    public CameraViewAngles getCameraViewAngles() {
        return new CameraViewAnglesHolder(0.0, 0.0);
    }

    @Override
    public FocalLength getCameraViewFocalLengthForCurrentCaptureSize() {
        return new CalculatedFocalLength(getCameraViewAngles().getHorizontalAngle(), getCameraViewAngles().getVerticalAngle(),
                captureSize.getWidth(), captureSize.getHeight());

    }

    /**
     * Lets the size manager choose among the device's JPEG output sizes given 1200x1600;
     * previewSize keeps its old value when no stream map is reported.
     */
    public void setBestPreviewSize(CameraCharacteristics cameraCharacteristics) {
        StreamConfigurationMap configurationMap = cameraCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        if (configurationMap == null) {
            return;
        }
        configurationMap.toString();
        List<Size> sizes = Arrays.asList(configurationMap.getOutputSizes(ImageFormat.JPEG));
        previewSize= getImageSizeManager().selectSize(sizes,new SimpleImageSize(1200,1600));
    }

    /**
     * Same selection for stills given 5400x5400; the result sizes the ImageReader and every
     * capture-pixel calculation.
     */
    public void setBestCaptureSize(CameraCharacteristics cameraCharacteristics) {
        StreamConfigurationMap configurationMap = cameraCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        if (configurationMap == null) {
            return;
        }
        List<Size> sizes = Arrays.asList(configurationMap.getOutputSizes(ImageFormat.JPEG));
        CaptureImageSize maxCaptureSize = new SimpleImageSize(5400, 5400);
        captureSize = getImageSizeManager().selectSize(sizes, maxCaptureSize);
        captureSize.toString();
    }

    /**
     * Created lazily on the first size selection.
     */
    public ImageSizeManager getImageSizeManager() {
        if (this.imageSizeManager == null) {
            this.imageSizeManager = new DefaultImageSizeManager();
        }
        return this.imageSizeManager;
    }

    /**
     * In state 5 a focus scan is already running, so only precapture metering starts; from any
     * other state the sequence begins at state 1 and is driven by the next preview result. Returns
     * false when the precapture request throws CameraAccessException.
     */
    @Override
    public boolean takePictureIfReady() {
        final long now = System.currentTimeMillis();
        String.format(" tryToTakePicture button pressed %d , ", System.currentTimeMillis() - now);
        if (this.captureState == 5) {
            return triggerAePrecapture();
        } else {
            return startFocusCapture();
        }
    }

    @Override
    public int getExposureCompensation() {
        return this.exposureCompensation;
    }

    @Override
    public float getZoomScale() {
        return zoomScale;
    }

    /**
     * Builds one AF and AE region on the active sensor array from the framing offsets, then
     * narrows it. For a 4000x3000 array, a 1200x1600 view and offsets 80 and 60, the x and y
     * offsets are 200 and 150 and the rectangle runs from 200,150 to 3800,2850. scaleRectangle
     * turns that into left 650, top 1432, 2700 wide and 135 tall, and the same array is set for
     * both AF and AE regions.
     */
    public void applyMeteringRegions() {
        if (supportsAfRegions()) {
            Rect sensorArraySize = cameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
            final float captureOffsetX = this.getViewScaleXOffset();
            final float captureOffsetY = this.getViewScaleYOffset();
            final List<MeteringRectangle> rectangles = new ArrayList<>();
            int xCenterOffset = 0;
            int yCenterOffset = 0;
            if (sensorArraySize != null) {
                // The Y offset scales by view width and the X offset by view height, as elsewhere
                // for the rotated sensor.
                yCenterOffset = (int) ((captureOffsetY / this.getWidth()) * sensorArraySize.height());
                xCenterOffset = (int) ((captureOffsetX / this.getHeight()) * sensorArraySize.width());
            }

            final int top = (int) (sensorArraySize.height() * 0.100000024f) - yCenterOffset;
            final int right = (int) (sensorArraySize.width() * 0.9f) + xCenterOffset;
            final int bottom = (int) (sensorArraySize.height() * 0.100000024f) - yCenterOffset + (int) (sensorArraySize.height() * 0.9f);


            Rect localRect = new Rect(xCenterOffset, top, right, bottom);
            MeteringRectangle rectangle = new MeteringRectangle(localRect, MeteringRectangle.METERING_WEIGHT_DONT_CARE);
            MeteringRectangle scaledRectangle = scaleRectangle(rectangle, 0.75f, 0.05f, MeteringRectangle.METERING_WEIGHT_MAX);
            scaledRectangle.toString();
            rectangles.add(scaledRectangle);
            MeteringRectangle[] AFMreteringRectangles = new MeteringRectangle[rectangles.size()];
            rectangles.toArray(AFMreteringRectangles);
            requestBuilder.set(CaptureRequest.CONTROL_AF_REGIONS, AFMreteringRectangles);
            requestBuilder.set(CaptureRequest.CONTROL_AE_REGIONS, AFMreteringRectangles);
        }
    }

    /**
     * Keeps the centre and shrinks width and height by the given factors; integer halving can
     * shift an edge by one pixel.
     */
    private MeteringRectangle scaleRectangle(MeteringRectangle  mMeteringRectangle,float widthScale, float heightScale,int weight) {
        int scaleHeight =(int) (mMeteringRectangle.getHeight()*heightScale);
        int top = mMeteringRectangle.getY() + (mMeteringRectangle.getHeight() - scaleHeight) / 2;
        int scaleWidth =(int) (mMeteringRectangle.getWidth()*widthScale);
        int left = mMeteringRectangle.getX() + (mMeteringRectangle.getWidth() - scaleWidth) / 2;
        return new MeteringRectangle(left,top,scaleWidth,scaleHeight,weight);
    }    private boolean supportsAfRegions() {
        // Regions are set only when the device allows at least one AF region; the Integer is
        // unboxed, so an unreported maximum throws.
        return cameraCharacteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF) >= 1;
    }



    /**
     * Exceptions are discarded so the rest of the teardown still runs.
     */
    private void closeQuietly(AutoCloseable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {

            }
        }
    }

    @Override
    public void setCallableParameters(CameraParametersCallback callableParameters) {
        this.callableParameters = callableParameters;
    }

    @Override
    public void setCameraListener(PictureListener cameraEventListener) {
        this.cameraListener = cameraEventListener;
    }

    @Override
    public void setCachedParameters(Camera.Parameters cachedParameters) {
        this.cachedParameters = cachedParameters;
    }

    @Override
    public void setCameraRotation(int cameraRotation) {

    }

    @Override
    public int getCameraRotation() {
        return 90;
    }

    public void measureStretchCenter(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setExposureLockingEnabled (boolean enabled) {
    }

    /**
     * True only when the last idle preview result showed both AF and AE settled; states other than
     * 0 leave both flags as they were.
     */
    @Override
    public boolean isFocusAndExposureLocked () {
        return aeConverged && afConverged;
    }

    /**
     * Applies to the running preview at once when a session exists; otherwise onConfigured picks
     * up the stored value.
     */
    @Override
    public void setExposureCompensation (int compensation) {
        exposureCompensation = compensation;
        if (requestBuilder != null ) {
            requestBuilder.set(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION,compensation);
            if (captureSession != null && cameraDevice != null) {
                try {
                    captureSession.setRepeatingRequest(requestBuilder.build(), sessionCaptureCallback, backgroundHandler);
                } catch (CameraAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * CANCEL stops any scan left by triggerAutoFocus; state 0 resumes convergence tracking, and
     * the reissued request restarts a preview that takePicture stopped.
     */
    public void resetAutoFocus() {
        try {
            requestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_CANCEL);
            requestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
            requestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
            captureState = 0;
            captureSession.setRepeatingRequest(requestBuilder.build(), sessionCaptureCallback, backgroundHandler);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void setOffsetListener(OffsetListener offsetCameraFovListener) {

    }

    @Override
    public void setMaxCaptureImageSize (CaptureImageSize maxCaptureImageSize) {
        this.maxCaptureImageSize = maxCaptureImageSize;
    }

    @Override
    public CaptureImageSize getOriginalCaptureImageSize() {
        return new SimpleImageSize(this.captureSize.getWidth(), this.captureSize.getHeight());
    }

    /**
     * Takes effect from the next still request; the preview is not changed.
     */
    @Override
    public void setNoiseReduction(boolean useFullQualityNoiseReduction) {
        if (useFullQualityNoiseReduction) {
            noiseReductionMode = CaptureRequest.NOISE_REDUCTION_MODE_HIGH_QUALITY;
        } else {
            noiseReductionMode = CaptureRequest.NOISE_REDUCTION_MODE_OFF;
        }
    }

    @Override
    public void setFlash (boolean enableFlash) {
    }

    /**
     * Stores the given noise-reduction value as it is, with no range check.
     */
    @Override
    public void setNoiseReduction(int noiseReductionMode) {
        this.noiseReductionMode = noiseReductionMode;
    }

    @Override
    public void setExposureListener(ExposureLockListener exposureListener) {
    }

    @Override
    public void setZoomListener(ZoomListener listener) {
        this.zoomListener = listener;
    }

    /**
     * Ignored unless zoom is enabled; 0 maps to 1.0 and 100 to 10.0, the inverse of
     * notifyZoomChanged.
     */
    @Override
    public void setZoomScalePercent(int percent) {
        if (zoomEnabled) {
            setZoomScale(percent * 0.09f + 1.0f);
        }
    }

    @Override
    public void setPreviewScaleType(PreviewScaleType previewScaleType) {
        this.previewScaleType = previewScaleType;
    }

    @Override
    public void setUserTapIndicatorView(TapIndicatorView tapIndicatorView) {
    }

    @Override
    public void setZoomEnabled(boolean enableZoom) {
        this.zoomEnabled = enableZoom;
    }

    @Override
    public void setFocusMode (String focusMode) {
    }

    @Override
    public boolean isCapturing() {
        return false;
    }

    /**
     * 10% of capture width and height, which is 400 and 300 for a 4000x3000 capture.
     */
    @Override
    public int[] getMaxOffsetsInCapturePixels() {
        return computeMaxOffsets(captureSize.getWidth(), captureSize.getHeight());
    }

    /**
     * Height goes first, so element 0 is 10% of the view height, the range of viewOffsetX.
     */
    public int[] getMaxOffsetsInViewPixels() {
        return computeMaxOffsets(getHeight(),getWidth());
    }

    /**
     * Crop of the still in capture pixels. Its size is the capture divided by 1.1 with the sides
     * swapped for rotation, and its origin is the oriented offset times 0.9181818 plus the stored
     * view size. With a 4000x3000 capture at 90 degrees, offsets 200 and 150 and a view size of 0,
     * left is about 137.7, top about 183.6, width about 2727.3 and height about 3636.4.
     */
    public RectF getImageScaleTransformationRect() {
        final float width = getWidthForRotation();
        final float height = getHeightForRotation();
        final float left = getLeftForOrientation() * 0.9181818f + viewWidth;
        final float top = getTopForOrientation() * 0.9181818f + viewHeight;
        if (!(left > captureSize.getWidth() * 0.09090912f)) {
            final float topBound = captureSize.getHeight() * 0.09090912f;
            final int topComparison = top > topBound ? 1 : top == topBound ? 0 : -1;
        }
        RectF imageRect = new RectF(left, top, width + left, height + top);
        imageRect.toShortString();
        return imageRect;
    }

    @Override
    public CameraHandle getCamera() {
        return null;
    }

    @Override
    public Handler getExposureHandler() {
        return null;
    }


}
