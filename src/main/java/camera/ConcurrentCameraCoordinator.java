/*
 * Tracks which cameras can run together and a coordination state that listeners observe. At
 * construction it asks the camera manager for the sets of concurrently usable ids and turns each
 * set into a two-way map from an id to its partners. getConcurrentCameraId answers with the first
 * partner whose id matches one of the configs in the configs list. setState notifies listeners and
 * empties that list when leaving state 2.
 */
package camera;

import cameracore.CameraConfig;
import cameracore.Logger;

import coordinator.CameraCoordinator;

import androidx.camera.camera2.internal.compat.CameraAccessExceptionCompat;
import androidx.camera.camera2.internal.compat.CameraManagerCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import camerainfo.CameraInfos;

public class ConcurrentCameraCoordinator implements CameraCoordinator {
    private final CameraManagerCompat cameraManager;
    private final Map cameraPairs;
    private final List listeners;
    private Set concurrentIds;
    private int state = 0;
    private List configs;

    public ConcurrentCameraCoordinator(CameraManagerCompat cameraManager) {
        this.cameraManager = cameraManager;
        this.cameraPairs = new HashMap<>();
        // Starts empty so that if the manager query fails, the pairing loop runs over nothing and
        // every lookup returns null.
        this.concurrentIds = new HashSet<>();
        this.listeners = new ArrayList<>();
        this.configs = new ArrayList<>();

        loadConcurrentCameraIds();
    }

    private void loadConcurrentCameraIds() {
        try {
            concurrentIds = cameraManager.getConcurrentCameraIds();
        } catch (CameraAccessExceptionCompat e) {
            Logger.warn("Camera2CameraCoordinator", "Failed to get concurrent camera ids");
        }

        // Only the first two ids of each set are paired, in the set's iteration order; a set
        // {"0","1"} yields "0" -> ["1"] and "1" -> ["0"].
        for (Set next : (Set<Set>) concurrentIds) {
            List l = new ArrayList<>(next);
            if (l.size() >= 2) {
                String id1 = (String) l.get(0);
                String id2 = (String) l.get(1);

                if (!cameraPairs.containsKey(id1)) {
                    cameraPairs.put(id1, new ArrayList<String>());
                }

                if (!cameraPairs.containsKey(id2)) {
                    cameraPairs.put(id2, new ArrayList<String>());
                }

                ((List<String>) cameraPairs.get(id1)).add((String) l.get(1));
                ((List<String>) cameraPairs.get(id2)).add((String) l.get(0));
            }
        }
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public void addListener(CameraCoordinator.StateListener listener) {
        listeners.add(listener);
    }

    @Override
    public String getConcurrentCameraId(String cameraId) {
        if (!cameraPairs.containsKey(cameraId)) {
            return null;
        }

        for (String id : (List<String>) cameraPairs.get(cameraId)) {
            for (CameraConfig config : (List<CameraConfig>) configs) {
                String activeId = CameraInfos.from(config).getId();

                if (id.equals(activeId)) {
                    return id;
                }
            }
        }

        return null;
    }

    @Override
    public void setState(int state) {
        // Listeners get the old and new values before the field changes, so getState inside a
        // callback still returns the old state.
        if (state != this.state) {
            for (CameraCoordinator.StateListener listener : (List<CameraCoordinator.StateListener>) listeners) {
                listener.onStateChanged(this.state, state);
            }
        }

        if (this.state == 2 && state != 2) {
            configs.clear();
        }

        this.state = state;
    }
}
