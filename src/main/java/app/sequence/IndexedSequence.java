/*
 * Sequence that can also return a sequence for an integer index.
 */
package app.sequence;

public interface IndexedSequence extends Sequence {
    Sequence at(int index);
}
