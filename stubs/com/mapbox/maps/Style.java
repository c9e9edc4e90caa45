// Stand-in for com.mapbox.maps.Style of the Mapbox Maps SDK (not served): a loaded style with its URI,
// sources, layers and images (kept by MapboxStyleManager). No tiles are fetched.
package com.mapbox.maps;

public class Style extends MapboxStyleManager {
    private final String styleURI;

    public Style(String styleURI) {
        this.styleURI = styleURI;
    }

    public String getStyleURI() {
        return styleURI;
    }

    public interface OnStyleLoaded {
        void onStyleLoaded(Style style);
    }
}
