/*
 * Process-wide version counter starting at zero: bump increments it atomically and get reads it,
 * so callers comparing two reads can detect a bump.
 */
package com.norvatra.dragon.events;

import java.util.concurrent.atomic.AtomicLong;

public final class CollectionDataVersion {
    private static final AtomicLong VERSION = new AtomicLong();

    private CollectionDataVersion() {
    }

    public static void bump() {
        VERSION.incrementAndGet();
    }

    public static long get() {
        return VERSION.get();
    }
}
