// Stand-in for com.mapbox.maps.MapView of the Mapbox Maps SDK (not served): a plain FrameLayout holding a
// MapboxMap and the gestures plugin. A tap (down and up without moving) is passed to the map click
// listeners as the coordinate under the finger. Nothing is drawn.
package com.mapbox.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.mapbox.maps.plugin.gestures.GesturesPlugin;

public class MapView extends FrameLayout {
    private final MapboxMap mapboxMap = new MapboxMap(this);
    private final GesturesPlugin gesturesPlugin = new GesturesPlugin();
    private float downX;
    private float downY;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapboxMap getMapboxMap() {
        return mapboxMap;
    }

    public GesturesPlugin getGesturesPlugin() {
        return gesturesPlugin;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only taps are handled; drags and pinches never move the camera, unlike Mapbox.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
                gesturesPlugin.dispatchClick(mapboxMap.coordinateForPixel(new ScreenCoordinate(event.getX(), event.getY())));
            }
        }
        return true;
    }
}
