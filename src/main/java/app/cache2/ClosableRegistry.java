/*
 * Closes registered resources once. closeAll sets the volatile closed flag, then, under the lock,
 * closes the map's values and then the set's members, each in insertion order, and clears only the
 * set. A second call returns at the flag check, and a close that throws stops the closes still to
 * come.
 */
package app.cache2;

import kotlin.Unit;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class ClosableRegistry {
    private volatile boolean closed;
    private final Object lock = new Object();
    private final Map entries = new LinkedHashMap();
    private final Set closeables = new LinkedHashSet();

    /**
     * Null is skipped, and any exception from close is rethrown wrapped in RuntimeException rather
     * than swallowed.
     */
    private final void closeQuietly(AutoCloseable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e10) {
                throw new RuntimeException(e10);
            }
        }
    }

    public final void closeAll() {
        if (this.closed) {
            return;
        }
        this.closed = true;
        synchronized (this.lock) {
            Iterator<AutoCloseable> it = this.entries.values().iterator();
            while (it.hasNext()) {
                closeQuietly(it.next());
            }
            Iterator<AutoCloseable> it2 = this.closeables.iterator();
            while (it2.hasNext()) {
                closeQuietly(it2.next());
            }
            this.closeables.clear();
            Unit unit = Unit.INSTANCE;
        }
    }
}
