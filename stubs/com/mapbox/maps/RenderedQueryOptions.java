// Stand-in for com.mapbox.maps.RenderedQueryOptions of the Mapbox Maps SDK (not served): the layers to query and an optional filter.
package com.mapbox.maps;

import com.mapbox.maps.extension.style.expressions.generated.Expression;

import java.util.List;

public final class RenderedQueryOptions {
    private final List<String> layerIds;
    private final Expression filter;

    public RenderedQueryOptions(List<String> layerIds, Expression filter) {
        this.layerIds = layerIds;
        this.filter = filter;
    }

    public List<String> getLayerIds() { return layerIds; }
    public Expression getFilter() { return filter; }
}
