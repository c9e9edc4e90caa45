/*
 * Plugin callback that asks for a camera move to a point, with zoom, duration, extra zoom and edge
 * padding.
 */
package app.map.view;

import com.mapbox.geojson.Point;
import com.mapbox.maps.EdgeInsets;

public interface CameraMoveListener extends MapPlugin {
    void moveCamera(Point target, double zoom, double duration, double extraZoom, EdgeInsets padding);
}
