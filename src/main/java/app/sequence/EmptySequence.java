/*
 * Singleton sequence with no elements; at() returns that same singleton for every index, so
 * indexing never fails and never produces elements.
 */
package app.sequence;

import kotlin.collections.EmptyIterator;

import java.util.Iterator;

final class EmptySequence implements Sequence, IndexedSequence {
    public static final EmptySequence EMPTY = new EmptySequence();

    private EmptySequence() {
    }

    @Override
    public EmptySequence at(int index) {
        return EMPTY;
    }

    // Always hands out the shared empty iterator.
    @Override
    public Iterator iterator() {
        return EmptyIterator.INSTANCE;
    }
}
