/*
 * Keeps a small and a large string map for one namespace and writes each back to a CacheBackend
 * through a TaskExecutor. create loads both maps from the backend. putSmall adds to the small
 * tier, sets its dirty mark and queues a flush task only if none is pending for that tier. The
 * task snapshots the map under the tier's lock and stores it after the lock is released.
 */
package app.cache;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicMarkableReference;
import java.util.concurrent.atomic.AtomicReference;

import storage.CacheConfig;
import worker.TaskExecutor;

/**
 * Cache with Small and Large key/value tiers.
 */
public class DualCache {
    private final String namespace;

    private final Tier smallTier = new Tier(false);
    private final Tier largeTier = new Tier(true);

    private final CacheBackend backend;
    /**
     * Holds the namespace hash that create sets, with the mark left false; a cache built only
     * through the constructor keeps null here.
     */
    private final AtomicMarkableReference keyHash = new AtomicMarkableReference<>(null, false);
    private final TaskExecutor executor;

    public DualCache(String namespace, CacheConfig config, TaskExecutor executor) {
        this.namespace = namespace;
        this.backend = new CacheBackend(config);
        this.executor = executor;
    }

    public static DualCache create(String namespace, CacheConfig config, TaskExecutor executor) {
        CacheBackend backend = new CacheBackend(config);
        // The tiers are filled with addAll on their maps, not through putEntry, so loaded data
        // leaves both marks false and queues no write-back until a later put.
        DualCache cache = new DualCache(namespace, config, executor);
        ((BoundedMap) cache.smallTier.entries.getReference()).addAll(backend.loadMap(namespace, false));
        ((BoundedMap) cache.largeTier.entries.getReference()).addAll(backend.loadMap(namespace, true));
        cache.keyHash.set(backend.hashKey(namespace), false);
        return cache;
    }

    public static String keyFor(String namespace, CacheConfig config) {
        // Runs the same hashKey call whose result create stores in keyHash, without building a
        // cache.
        return new CacheBackend(config).hashKey(namespace);
    }

    public Map getSmallEntries() {
        return smallTier.getEntries();
    }

    public Map getLargeEntries() {
        return largeTier.getEntries();
    }

    public boolean putSmall(String key, String value) {
        // Returns false, with nothing marked or queued, when the small tier's BoundedMap refuses
        // the entry.
        return smallTier.putEntry(key, value);
    }

    private class Tier {
        private final AtomicMarkableReference entries;
        private final AtomicReference pendingFlush = new AtomicReference<>(null);
        private final boolean large;

        public Tier(boolean large) {
            this.large = large;
            // The large flag picks 8192 rather than 1024 as the second BoundedMap argument; both
            // tiers start empty and unmarked, so there is nothing to flush.
            BoundedMap emptyEntries =
                    new BoundedMap(64, large ? 8192 : 1024);
            this.entries = new AtomicMarkableReference<>(emptyEntries, false);
        }


        private void scheduleFlush() {
            Callable task =
                    () -> {
                        // The slot is cleared before flushing, not after, so a put that lands
                        // during the flush can queue a fresh task; otherwise its mark could be
                        // left with no flush pending.
                        pendingFlush.set(null);
                        flush();
                        return null;
                    };
            // Only one flush is queued at a time.
            if (pendingFlush.compareAndSet(null, task)) {
                executor.submit(task);
            }
        }

        private void flush() {
            final Map snapshot;
            synchronized (this) {
                if (entries.isMarked()) {
                    snapshot = ((BoundedMap) entries.getReference()).snapshot();
                    // The mark is cleared under the same lock as the snapshot, so any later put
                    // sets it again and is caught by the next flush.
                    entries.set(entries.getReference(), false);
                } else {
                    snapshot = null;
                }
            }
            if (snapshot != null) {
                // The backend write runs outside the lock, so puts are not held up by storage.
                backend.store(namespace, snapshot, large);
            }
        }

        public Map getEntries() {
            return ((BoundedMap) entries.getReference()).snapshot();
        }

        public boolean putEntry(String key, String value) {
            synchronized (this) {
                boolean added = ((BoundedMap) entries.getReference()).add(key, value);
                if (!added) {
                    return false;
                }
                entries.set(entries.getReference(), true);
            }
            scheduleFlush();
            return true;
        }
    }
}
