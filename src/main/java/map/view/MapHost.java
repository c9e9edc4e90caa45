/*
 * Joins NvManagerService, CameraMoveListener, LifecycleListener and MapCallbackListener into one
 * type and adds onReady.
 */
package map.view;

import app.map.view.CameraMoveListener;
import app.map.view.LifecycleListener;
import maps.NvManagerService;

import mapcallbacks.MapCallbackListener;

public interface MapHost extends NvManagerService, CameraMoveListener, LifecycleListener, MapCallbackListener {
    void onReady();
}
