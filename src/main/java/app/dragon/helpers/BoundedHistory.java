/*
 * Keeps a most-recent-first history of distinct items that never grows past a fixed capacity, and
 * can be serialized with its contents.
 */
package app.dragon.helpers;

import java.io.Serializable;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

public class BoundedHistory implements Serializable {
    private Deque items;
    private int capacity;

    public BoundedHistory(int capacity) {
        items = new ArrayDeque();
        this.capacity = capacity;
    }

    public List toList() {
        return new ArrayList(items);
    }

    /**
     * Moves an item to the front, dropping any earlier copy so each item appears once, then trims
     * the oldest items from the back. With capacity 3 and history [c, b, a], pushing b gives [b,
     * c, a], and pushing d after that gives [d, b, c] because a is dropped. A capacity of zero or
     * less leaves the history empty after every push.
     */
    public void pushBounded(Object item) {
        if (items.contains(item)) {
            items.remove(item);
        }
        items.push(item);
        while (items.size() > capacity) {
            items.removeLast();
        }
    }
}
