// Stand-in for com.mapbox.maps.MapboxStyleManager of the Mapbox Maps SDK (not served): keeps the current
// style's sources, layers and images in memory. Nothing is drawn.
package com.mapbox.maps;

import android.graphics.Bitmap;

import com.mapbox.maps.extension.style.layers.Layer;
import com.mapbox.maps.extension.style.sources.Source;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MapboxStyleManager {
    private final Map<String, Source> sources = new LinkedHashMap<>();
    private final Map<String, Layer> layers = new LinkedHashMap<>();
    private final Map<String, Bitmap> images = new LinkedHashMap<>();

    /** The style whose content this manager reads and changes; a Style is its own content. */
    MapboxStyleManager content() {
        return this;
    }

    public void addImage(String imageId, Bitmap image) {
        content().images.put(imageId, image);
    }

    public boolean hasStyleImage(String imageId) {
        return content().images.containsKey(imageId);
    }

    public void addStyleSource(Source source) {
        // A repeated id replaces the earlier source; Mapbox reports an error instead.
        content().sources.put(source.getSourceId(), source);
    }

    public Source getStyleSource(String sourceId) {
        return content().sources.get(sourceId);
    }

    public void addStyleLayer(Layer layer) {
        content().layers.put(layer.getLayerId(), layer);
    }

    public Layer getStyleLayer(String layerId) {
        return content().layers.get(layerId);
    }

    /** Layer ids from bottom to top, in the order the layers were added. */
    public List<String> getStyleLayerIds() {
        return new ArrayList<>(content().layers.keySet());
    }
}
