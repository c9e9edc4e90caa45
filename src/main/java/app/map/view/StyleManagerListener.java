/*
 * Callback that receives a Mapbox style manager once one is available.
 */
package app.map.view;

import com.mapbox.maps.MapboxStyleManager;

public interface StyleManagerListener {
    void onStyleManagerAvailable(MapboxStyleManager styleManager);
}
