/*
 * Tree of string path steps in which each node keeps at most maxSize children and drops the least
 * recently accessed child when a new one overflows it. insertPath walks the steps that already
 * exist, refreshing their access times, then builds a fresh chain of nodes from the first unknown
 * step. listPaths walks to a node and returns its child step names, most recently accessed first.
 * Listing never updates access times; only insertion does.
 */
package com.norvatra.dragon.form;

import java.io.Serializable;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PathNode implements Serializable {
    /**
     * Set by addChild, so that a node can be attached under only one parent.
     */
    private boolean hasParent;
    private int maxSize;
    private Map children = new HashMap();
    private long lastAccess;

    public PathNode(int maxSize) {
        this.maxSize = maxSize;
        this.lastAccess = System.nanoTime();
    }

    private void evictOldest() {
        // Removes at most one child per call, which is enough because addChild adds one at a time.
        // Example: maxSize 2 with a(t1) and b(t2), then c(t3) is added; the size of 3 exceeds 2,
        // so a is removed.
        if (children.size() <= maxSize) {
            return;
        }

        AbstractMap.SimpleImmutableEntry oldest = null;
        for (Object path : children.keySet()) {
            if (oldest == null || ((PathNode) children.get(path)).getLastAccess() < ((PathNode) oldest.getValue()).getLastAccess()) {
                oldest = new AbstractMap.SimpleImmutableEntry(path, children.get(path));
            }
        }

        children.remove(oldest.getKey());
    }

    private List listPathsByAccess() {
        List sorted = new ArrayList();

        for (Object o : children.entrySet()) {
             Map.Entry child = (Map.Entry) o;
             if (sorted.isEmpty()) {
                 sorted.add(child);
             } else {
                 for (int i = 0; i < sorted.size(); i++) {
                     // Insertion sort by ascending access time, where a child with an equal time
                     // goes after existing entries. Example: a=5, b=3, c=9 sorts to b, a, c and is
                     // returned as c, a, b.
                     if (((PathNode) ((Map.Entry) sorted.get(i)).getValue()).getLastAccess() > ((PathNode) child.getValue()).getLastAccess()) {
                         sorted.add(i, child);
                         break;
                     } else if (i == sorted.size() - 1) {
                         sorted.add(child);
                         break;
                     }
                 }
             }
        }

        List mruFirst = new ArrayList();
        for (int i = sorted.size() - 1; i >= 0; i--) {
            mruFirst.add(((Map.Entry) sorted.get(i)).getKey());
        }

        return mruFirst;
    }

    private List tail(List path) {
        // Returns a view of the list without its first step, not a copy.
        return path.subList(1, path.size());
    }

    private void touch() {
        lastAccess = System.nanoTime();
    }

    public PathNode addChild(String path, PathNode child) {
        if (child.hasParent) {
            throw new IllegalStateException(path + " can only have one parent");
        }
        child.hasParent = true;
        // An existing child under the same step is replaced.
        children.put(path, child);
        evictOldest();
        return this;
    }

    public void insertPath(List path) {
        if (path.isEmpty()) {
            return;
        }

        String step = (String) path.get(0);
        if (children.get(step) != null) {
            ((PathNode) children.get(step)).touch();
            ((PathNode) children.get(step)).insertPath(this.tail(path));
        } else {
            PathNode node = this;
            for (Object o : path) {
                step = (String) o;
                PathNode child = new PathNode(maxSize);
                node.addChild(step, child);
                node = child;
            }
        }
    }

    public List listPaths(List path) {
        if (path.isEmpty()) {
            return this.listPathsByAccess();
        }

        String step = (String) path.get(0);
        PathNode child = (PathNode) children.get(step);
        if (child == null) {
            return new ArrayList();
        } else {
            return child.listPaths(this.tail(path));
        }
    }

    public long getLastAccess() {
        return lastAccess;
    }
}
