// Stand-in for com.mapbox.maps.RenderedQueryGeometry of the Mapbox Maps SDK (not served): a pixel or a pixel box to query at.
package com.mapbox.maps;

public final class RenderedQueryGeometry {
    private final ScreenBox screenBox;

    /**
     * Takes only a box; Mapbox also accepts a single pixel or a polygon.
     */
    public RenderedQueryGeometry(ScreenBox screenBox) {
        this.screenBox = screenBox;
    }

    public ScreenBox getScreenBox() { return screenBox; }
}
