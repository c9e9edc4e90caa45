package app.dragon.helpers;

import app.measurement.SensorFrame;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.media.ExifInterface;

import com.norvatra.dragon.model.DetailedDeviceInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * JPEG helpers for captures: crop and rotate, thumbnails, EXIF, and marker checks.
 */
public final class ImageUtils {
    private static final String TAG = "ImageUtils";
    /**
     * JPEG quality on the 0 to 100 scale, used for every crop and compress here.
     */
    private static final int JPEG_QUALITY = 90;
    /**
     * Longest side of a thumbnail at scale 1.
     */
    private static final int THUMBNAIL_SIZE = 320;

    private ImageUtils() {
    }

    /**
     * Rotates the picture by the given degrees, then keeps the part inside rect, given in pixels
     * of the rotated picture (null keeps all of it). The frame holds the JPEG and, as right and
     * bottom, its width and height.
     */
    public static SensorFrame cropImage(byte[] data, String id, int rotation, RectF rect) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null) {
            throw new IllegalStateException("Could not decode image " + id);
        }
        if (rotation != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            // Rotates the whole picture first, so rect is read in rotated coordinates; 90 degrees
            // on 4000x3000 gives 3000x4000.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        if (rect != null) {
            // Clamping keeps the crop inside the picture and at least one pixel wide and high. On
            // a 100-pixel width, left 150 becomes 99 and right becomes 100.
            int left = clamp(Math.round(rect.left), 0, bitmap.getWidth() - 1);
            int top = clamp(Math.round(rect.top), 0, bitmap.getHeight() - 1);
            int right = clamp(Math.round(rect.right), left + 1, bitmap.getWidth());
            int bottom = clamp(Math.round(rect.bottom), top + 1, bitmap.getHeight());
            bitmap = Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
        }
        return new SensorFrame(compressToJpeg(bitmap), 0, 0, bitmap.getWidth(), bitmap.getHeight(), rotation);
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * True when the picture's size cannot be read, so it cannot be cropped.
     */
    public static boolean isNonStandardSize(byte[] data) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is read, so no pixel memory is allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        // A failed decode leaves the size at zero or below, so this also catches data that is not
        // a picture.
        return options.outWidth <= 0 || options.outHeight <= 0;
    }

    public static Map<String, String> buildExifMap(float width, float height, DetailedDeviceInfo deviceInfo) {
        Map<String, String> exif = new HashMap<>();
        // Sizes are rounded, e.g. 1919.6 becomes "1920".
        exif.put(ExifInterface.TAG_IMAGE_WIDTH, String.valueOf(Math.round(width)));
        exif.put(ExifInterface.TAG_IMAGE_LENGTH, String.valueOf(Math.round(height)));
        exif.put(ExifInterface.TAG_MODEL, deviceInfo.getH1SerialNumber());
        exif.put(ExifInterface.TAG_SOFTWARE, deviceInfo.getAppVersion());
        return exif;
    }

    /**
     * Writes the map's tags into the saved file, with the capture time of the original picture.
     */
    public static void writeExifAttributes(byte[] original, String path, Map<String, String> exif) {
        try {
            ExifInterface target = new ExifInterface(path);
            String taken = new ExifInterface(new ByteArrayInputStream(original)).getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL);
            if (taken != null) {
                // Copied before the map is applied, so a capture time in the map would replace it.
                target.setAttribute(ExifInterface.TAG_DATETIME_ORIGINAL, taken);
            }
            for (Map.Entry<String, String> entry : exif.entrySet()) {
                target.setAttribute(entry.getKey(), entry.getValue());
            }
            target.saveAttributes();
        } catch (IOException e) {
            // A failure is only logged; the caller is not told and the file keeps whatever tags it
            // had.
            AppLogger.error(TAG, "WriteExifFailed", e, "path", path);
        }
    }

    public static byte[] compressToJpeg(Bitmap bitmap) {
        if (bitmap == null) {
            // Null in gives null out rather than an exception.
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        return out.toByteArray();
    }

    /**
     * Decodes a thumbnail whose longest side is at most the thumbnail size times scale.
     */
    public static Bitmap decodeSmall(byte[] data, float scale) {
        // Scale 0.5 gives a longest side of 160. Any scale of 0 or less still gives at least 1
        // pixel.
        return decodeAtMost(data, Math.max(1, Math.round(THUMBNAIL_SIZE * scale)));
    }

    /**
     * Decodes the picture at full size times scale (a scale of 0 or less keeps the full size).
     */
    public static Bitmap decodeLarge(byte[] data, float scale) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        // At scale 1 the decoded bitmap is returned as is. A scale above 1 enlarges the picture.
        if (bitmap == null || scale <= 0 || scale == 1) {
            return bitmap;
        }
        // Each side scales on its own, e.g. 4000x3000 at 0.5 gives 2000x1500, never below 1 pixel.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)), Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    private static Bitmap decodeAtMost(byte[] data, int maxSide) {
        if (data == null) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null) {
            return null;
        }
        int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        // Never enlarges: a picture already within maxSide comes back at its own size.
        if (longest <= maxSide) {
            return bitmap;
        }
        // The factor keeps the aspect ratio, e.g. 4000x3000 with maxSide 320 gives 0.08, so
        // 320x240.
        float factor = maxSide / (float) longest;
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * factor)), Math.max(1, Math.round(bitmap.getHeight() * factor)), true);
    }

    /**
     * Starts with the JPEG start-of-image marker FF D8.
     */
    public static boolean isJpeg(byte[] start) {
        // Bytes are signed in Java, so the mask is needed to compare with 0xFF.
        return start != null && start.length >= 2 && (start[0] & 0xFF) == 0xFF && (start[1] & 0xFF) == 0xD8;
    }

    /**
     * Holds the JPEG end-of-image marker FF D9 somewhere in these (last) bytes.
     */
    public static boolean hasJpegEoi(byte[] end) {
        if (end == null) {
            return false;
        }
        // Scans backwards, so the last marker is found first. An array shorter than 2 bytes skips
        // the loop and gives false.
        for (int i = end.length - 2; i >= 0; i--) {
            if ((end[i] & 0xFF) == 0xFF && (end[i + 1] & 0xFF) == 0xD9) {
                return true;
            }
        }
        return false;
    }

    /**
     * A whole JPEG: the start marker and an end marker within its last 64 bytes.
     */
    public static boolean isJpegWithTrailer(byte[] data) {
        // Four bytes is the least that can hold both a start and an end marker.
        if (data == null || data.length < 4) {
            return false;
        }
        // For data shorter than 64 bytes the whole array is searched for the end marker.
        int tail = Math.min(64, data.length);
        byte[] end = new byte[tail];
        System.arraycopy(data, data.length - tail, end, 0, tail);
        return isJpeg(data) && hasJpegEoi(end);
    }
}
