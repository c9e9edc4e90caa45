/*
 * Turns a style operation result into an exception. A null result means the plugin is not on the
 * style yet, and a non-null error string becomes the message.
 */
package style;

import com.mapbox.bindgen.Expected;
import com.mapbox.maps.MapboxStyleException;

public abstract class MapboxStyleChecks {
    public static final void checkExpected(Expected expectedStatus) {
        if (expectedStatus == null) {
            throw new MapboxStyleException("Plugin is not added to Style yet.");
        } else {
            String errorMessage = (String) expectedStatus.getError();
            if (errorMessage != null) {
                throw new MapboxStyleException(errorMessage);
            }
        }
    }
}
