/*
 * Singleton exposing one telemetry event tagged "style/dsl", created once when the class loads and
 * returned on every call.
 */
package style;

import com.mapbox.maps.module.TelemetryEvent;

public final class StyleTelemetry {
    public static final StyleTelemetry INSTANCE = new StyleTelemetry();
    private static final TelemetryEvent styleDslEvent =
            TelemetryEvent.Companion.create("style/dsl");

    private StyleTelemetry() {
    }

    public final TelemetryEvent getEvent() {
        return styleDslEvent;
    }
}
