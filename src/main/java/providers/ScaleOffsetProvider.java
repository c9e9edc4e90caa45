package providers;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.norvatra.dragon.cameraCalibrations.gson.SimpleIkeCameraOffsetTypeAdapter;

import offset.CaptureScaleOffset;
import offset.CaptureScaleOffsetImpl;

/**
 * The true-size frame offset saved for this device, as JSON {"x":..,"y":..} in the app's
 * preferences; null when none is saved or it does not parse, and the preview then centres the
 * frame.
 */
public abstract class ScaleOffsetProvider {
    /**
     * Package-private, so code in this package can use the same key.
     */
    static final String KEY = "pref_camera_scale_offset";

    public static CaptureScaleOffset create(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String json = preferences.getString(KEY, null);
        if (json == null) {
            return null;
        }
        try {
            // The adapter reads the stored x and y. A new Gson is built on each call.
            return new GsonBuilder()
                    .registerTypeAdapter(CaptureScaleOffsetImpl.class, new SimpleIkeCameraOffsetTypeAdapter())
                    .create()
                    .fromJson(json, CaptureScaleOffsetImpl.class);
        } catch (JsonParseException e) {
            // Malformed JSON is treated like no saved offset, so callers must handle null either
            // way.
            return null;
        }
    }
}
