// Stand-in for com.mapbox.maps.ScreenBox of the Mapbox Maps SDK (not served): a pixel rectangle on the map view.
package com.mapbox.maps;

public final class ScreenBox {
    private final ScreenCoordinate min;
    private final ScreenCoordinate max;

    public ScreenBox(ScreenCoordinate min, ScreenCoordinate max) {
        this.min = min;
        this.max = max;
    }

    public ScreenCoordinate getMin() { return min; }
    public ScreenCoordinate getMax() { return max; }
}
