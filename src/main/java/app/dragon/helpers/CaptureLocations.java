/*
 * Finds the geographic location recorded for a collection field. A location field gives its own
 * value, and a true-size field gives the target location of its first linked capture. Every other
 * case, including a null key, a missing field or missing capture data, gives a location built from
 * zeros rather than null.
 */
package app.dragon.helpers;

import com.norvatra.dragon.form.gson.data.GSONGeographicLocation;
import com.norvatra.dragon.model.localStorage.LocalStorage;
import com.norvatra.dragon.network.Capture;
import com.norvatra.dragon.network.Collection;
import com.norvatra.dragon.network.TrueSizeCapture;
import com.norvatra.dragon.network.fieldData.BaseFieldData;
import com.norvatra.dragon.network.fieldData.LocationFieldData;
import com.norvatra.dragon.network.fieldData.TrueSizeFieldData;
import com.norvatra.dragon.network.fields.BaseField;

import java.util.List;

import sqlite.CaptureReadException;

public abstract class CaptureLocations {
    private static GSONGeographicLocation emptyLocation() {
        return new GSONGeographicLocation(0, 0, 0, 0f, 0);
    }

    public static GSONGeographicLocation resolveFieldLocation(LocalStorage localStorage, Collection collection, String key) {
        if (key == null)
            return emptyLocation();

        BaseFieldData fd = collection.getField(key);
        if (fd == null)
            return emptyLocation();

        // The value is cast to a list of capture ids. Only the first id is looked up; any further
        // ids are ignored, and an empty list gives the zero location.
        if (fd.getType().equals(BaseField.Type.TRUESIZECAPTURE)) {
            List<String> truesizeId = (List<String>) ((TrueSizeFieldData) fd).getValue();
            if (truesizeId.isEmpty())
                return emptyLocation();

            Capture c = null;
            try {
                c = localStorage.getCapture(truesizeId.get(0));
            } catch (CaptureReadException ex) {
                AppLogger.error(TAG, "Error reading capture for location","CaptureId",truesizeId.get(0));
                return emptyLocation();
            }

            // A missing capture, or one of type IMAGE, gives the zero location. Any other type is
            // cast to TrueSizeCapture.
            if (c == null || c.getType().equals(Capture.Type.IMAGE)) {
                return emptyLocation();
            }

            return ((TrueSizeCapture) c).getTargetLocation();
        } else if (fd.getType().equals(BaseField.Type.LOCATION)) {
            return ((LocationFieldData) fd).getValue();
        } else {
            return emptyLocation();
        }
    }

    private static final String TAG = CaptureLocations.class.getSimpleName();
}
