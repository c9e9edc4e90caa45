// Stand-in for com.mapbox.maps.plugin.gestures.OnMapClickListener of the Mapbox Maps SDK (not served).
package com.mapbox.maps.plugin.gestures;

import com.mapbox.geojson.Point;

public interface OnMapClickListener {
    /** Returns true when the click was handled, so later listeners are not called. */
    boolean onMapClick(Point point);
}
