// Stand-in for com.mapbox.maps.QueriedRenderedFeature of the Mapbox Maps SDK (not served): a queried feature and the layers it was found in.
package com.mapbox.maps;

import java.util.List;

public final class QueriedRenderedFeature {
    private final QueriedFeature queriedFeature;
    private final List<String> layers;

    public QueriedRenderedFeature(QueriedFeature queriedFeature, List<String> layers) {
        this.queriedFeature = queriedFeature;
        this.layers = layers;
    }

    public QueriedFeature getQueriedFeature() { return queriedFeature; }
    public List<String> getLayers() { return layers; }
}
