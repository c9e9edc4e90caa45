package app.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * Values kept for the current department; a change of department clears them.
 */
public class DepartmentCache {
    private static DepartmentCache instance;

    private final Map<String, Object> values = new HashMap<>();

    /**
     * Created on first use; synchronized so concurrent first calls share one instance.
     */
    public static synchronized DepartmentCache getInstance() {
        if (instance == null) {
            instance = new DepartmentCache();
        }
        return instance;
    }

    public synchronized void clear() {
        values.clear();
    }
}
