// Stand-in for com.mapbox.maps.MapboxMap of the Mapbox Maps SDK (not served). It keeps the loaded style
// (sources, layers, images) and the camera, converts between coordinates and view pixels in Web Mercator
// (512 px tiles; bearing and pitch are kept but not applied), and answers rendered-feature queries from the
// GeoJSON sources' features of the visible layers. Nothing is drawn and no tiles are fetched.
package com.mapbox.maps;

import android.os.Handler;
import android.os.Looper;

import com.mapbox.bindgen.Expected;
import com.mapbox.common.Cancelable;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.Geometry;
import com.mapbox.geojson.LineString;
import com.mapbox.geojson.Point;
import com.mapbox.maps.extension.style.StyleContract;
import com.mapbox.maps.extension.style.layers.Layer;
import com.mapbox.maps.extension.style.layers.properties.generated.Visibility;
import com.mapbox.maps.extension.style.sources.Source;
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource;
import com.mapbox.maps.plugin.delegates.listeners.OnCameraChangeListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MapboxMap extends MapboxStyleManager {
    private static final double TILE_SIZE = 512.0;
    private static final double MAX_ZOOM = 22.0;

    private final MapView mapView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Style.OnStyleLoaded> pendingStyleCallbacks = new ArrayList<>();
    private final List<OnCameraChangeListener> cameraChangeListeners = new ArrayList<>();
    private Style style;
    private CameraState cameraState = new CameraState(Point.fromLngLat(0.0, 0.0), new EdgeInsets(0, 0, 0, 0), 0.0, 0.0, 0.0);

    MapboxMap(MapView mapView) {
        this.mapView = mapView;
    }

    @Override
    MapboxStyleManager content() {
        // With no style loaded yet the map has no content of its own.
        return style != null ? style : this;
    }

    // ---- style ----

    /** Calls back at once when a style is loaded, else when the next style finishes loading. */
    public void getStyle(Style.OnStyleLoaded onStyleLoaded) {
        if (style != null) {
            onStyleLoaded.onStyleLoaded(style);
        } else {
            pendingStyleCallbacks.add(onStyleLoaded);
        }
    }

    public Style getStyle() {
        return style;
    }

    /**
     * Replaces the style with the given one, then calls back. Like a real load it completes later, on the
     * main looper; until then getStyle() keeps the old style.
     */
    public void loadStyle(StyleContract.StyleExtension styleExtension, Style.OnStyleLoaded onStyleLoaded) {
        mainHandler.post(() -> {
            Style loaded = new Style(styleExtension.getStyleUri());
            for (Source source : styleExtension.getSources()) {
                loaded.addStyleSource(source);
            }
            for (Layer layer : styleExtension.getLayers()) {
                loaded.addStyleLayer(layer);
            }
            for (StyleContract.StyleImageExtension image : styleExtension.getImages()) {
                loaded.addImage(image.getImageId(), image.getBitmap());
            }
            style = loaded;
            if (onStyleLoaded != null) {
                onStyleLoaded.onStyleLoaded(loaded);
            }
            List<Style.OnStyleLoaded> waiting = new ArrayList<>(pendingStyleCallbacks);
            pendingStyleCallbacks.clear();
            for (Style.OnStyleLoaded callback : waiting) {
                callback.onStyleLoaded(loaded);
            }
        });
    }

    // ---- camera ----

    public CameraState getCameraState() {
        return cameraState;
    }

    public void setCamera(CameraOptions options) {
        cameraState = new CameraState(
                options.getCenter() != null ? options.getCenter() : cameraState.getCenter(),
                options.getPadding() != null ? options.getPadding() : cameraState.getPadding(),
                options.getZoom() != null ? options.getZoom() : cameraState.getZoom(),
                options.getBearing() != null ? options.getBearing() : cameraState.getBearing(),
                options.getPitch() != null ? options.getPitch() : cameraState.getPitch());
        for (OnCameraChangeListener listener : new ArrayList<>(cameraChangeListeners)) {
            listener.onCameraChanged(cameraState);
        }
    }

    public void addOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListeners.add(listener);
    }

    /** The camera that shows all the points inside the view less the padding. */
    public CameraOptions cameraForCoordinates(List<Point> coordinates, EdgeInsets padding, Double bearing, Double pitch) {
        double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (Point point : coordinates) {
            double x = worldX(point.longitude(), 0);
            double y = worldY(point.latitude(), 0);
            minX = Math.min(minX, x);
            maxX = Math.max(maxX, x);
            minY = Math.min(minY, y);
            maxY = Math.max(maxY, y);
        }
        EdgeInsets insets = padding != null ? padding : new EdgeInsets(0, 0, 0, 0);
        double width = Math.max(1.0, viewWidth() - insets.getLeft() - insets.getRight());
        double height = Math.max(1.0, viewHeight() - insets.getTop() - insets.getBottom());
        double zoom = MAX_ZOOM;
        if (maxX > minX || maxY > minY) {
            double scale = Math.min(width / Math.max(maxX - minX, 1e-12), height / Math.max(maxY - minY, 1e-12));
            zoom = Math.max(0.0, Math.min(MAX_ZOOM, Math.log(scale) / Math.log(2)));
        }
        Point center = Point.fromLngLat(lngFromWorldX((minX + maxX) / 2, 0), latFromWorldY((minY + maxY) / 2, 0));
        return new CameraOptions.Builder().center(center).padding(insets).zoom(zoom)
                .bearing(bearing != null ? bearing : cameraState.getBearing())
                .pitch(pitch != null ? pitch : cameraState.getPitch()).build();
    }

    public ScreenCoordinate pixelForCoordinate(Point coordinate) {
        double zoom = cameraState.getZoom();
        double x = worldX(coordinate.longitude(), zoom) - worldX(cameraState.getCenter().longitude(), zoom) + centerPixelX();
        double y = worldY(coordinate.latitude(), zoom) - worldY(cameraState.getCenter().latitude(), zoom) + centerPixelY();
        return new ScreenCoordinate(x, y);
    }

    public Point coordinateForPixel(ScreenCoordinate pixel) {
        double zoom = cameraState.getZoom();
        double x = pixel.getX() - centerPixelX() + worldX(cameraState.getCenter().longitude(), zoom);
        double y = pixel.getY() - centerPixelY() + worldY(cameraState.getCenter().latitude(), zoom);
        return Point.fromLngLat(lngFromWorldX(x, zoom), latFromWorldY(y, zoom));
    }

    // ---- queries ----

    /**
     * Finds the features of the given visible layers (all layers when none are named) whose geometry falls
     * in the queried pixel box and that pass the layer's filter and the query's filter. Topmost layer first.
     */
    public Cancelable queryRenderedFeatures(RenderedQueryGeometry geometry, RenderedQueryOptions options,
                                           QueryRenderedFeaturesCallback callback) {
        List<QueriedRenderedFeature> found = new ArrayList<>();
        if (style != null) {
            List<String> layerIds = style.getStyleLayerIds();
            Collections.reverse(layerIds);
            ScreenBox box = geometry.getScreenBox();
            for (String layerId : layerIds) {
                if (options.getLayerIds() != null && !options.getLayerIds().contains(layerId)) continue;
                Layer layer = style.getStyleLayer(layerId);
                if (layer.getVisibility() == Visibility.NONE) continue;
                Source source = style.getStyleSource(layer.getSourceId());
                if (!(source instanceof GeoJsonSource)) continue;
                double zoom = cameraState.getZoom();
                for (Feature feature : ((GeoJsonSource) source).getFeatures()) {
                    if (!inBox(feature.geometry(), box)) continue;
                    if (layer.getFilter() != null && !Boolean.TRUE.equals(layer.getFilter().evaluate(feature, zoom))) continue;
                    if (options.getFilter() != null && !Boolean.TRUE.equals(options.getFilter().evaluate(feature, zoom))) continue;
                    found.add(new QueriedRenderedFeature(new QueriedFeature(feature, source.getSourceId()),
                            Collections.singletonList(layerId)));
                }
            }
        }
        // The callback runs before this method returns, whereas the Mapbox SDK delivers query
        // results asynchronously. The returned Cancelable does nothing.
        callback.run(Expected.value(found));
        return () -> { };
    }

    /**
     * Only points and line strings can match; polygons and multi-geometries never do here, though
     * the Mapbox SDK queries every rendered geometry type.
     */
    private boolean inBox(Geometry geometry, ScreenBox box) {
        List<Point> points;
        if (geometry instanceof Point) {
            points = Collections.singletonList((Point) geometry);
        } else if (geometry instanceof LineString) {
            points = ((LineString) geometry).coordinates();
        } else {
            return false;
        }
        for (Point point : points) {
            ScreenCoordinate pixel = pixelForCoordinate(point);
            // A line matches only when one of its vertices projects inside the box, widened by
            // half a pixel, and not when a segment merely crosses it. The drawn extent of an icon
            // or line width is not considered, unlike in the Mapbox SDK.
            if (pixel.getX() >= box.getMin().getX() - 0.5 && pixel.getX() <= box.getMax().getX() + 0.5
                    && pixel.getY() >= box.getMin().getY() - 0.5 && pixel.getY() <= box.getMax().getY() + 0.5) {
                return true;
            }
        }
        return false;
    }

    // ---- projection ----

    private double viewWidth() {
        return mapView.getWidth();
    }

    private double viewHeight() {
        return mapView.getHeight();
    }

    private double centerPixelX() {
        EdgeInsets padding = cameraState.getPadding();
        return padding.getLeft() + (viewWidth() - padding.getLeft() - padding.getRight()) / 2;
    }

    private double centerPixelY() {
        EdgeInsets padding = cameraState.getPadding();
        return padding.getTop() + (viewHeight() - padding.getTop() - padding.getBottom()) / 2;
    }

    private static double worldSize(double zoom) {
        return TILE_SIZE * Math.pow(2, zoom);
    }

    private static double worldX(double longitude, double zoom) {
        return (longitude + 180.0) / 360.0 * worldSize(zoom);
    }

    private static double worldY(double latitude, double zoom) {
        double sin = Math.sin(Math.toRadians(latitude));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize(zoom);
    }

    private static double lngFromWorldX(double x, double zoom) {
        return x / worldSize(zoom) * 360.0 - 180.0;
    }

    private static double latFromWorldY(double y, double zoom) {
        double n = Math.PI - 2 * Math.PI * y / worldSize(zoom);
        return Math.toDegrees(Math.atan(Math.sinh(n)));
    }
}
