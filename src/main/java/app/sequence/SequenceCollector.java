package app.sequence;

import g6.v_2;
import k6.d_2;
import l6.b_2;

import java.util.Iterator;

/**
 * Subclasses supply collectIterator and emit; collect only asks the sequence for an iterator and
 * passes it on.
 */
public abstract class SequenceCollector {
    public abstract Object collectIterator(Iterator it, d_2 continuation);

    public abstract Object emit(Object obj, d_2 continuation);

    public final Object collect(Sequence sequence, d_2 continuation) {
        Object obj = collectIterator(sequence.iterator(), continuation);
        // A suspension marker is passed through so the caller suspends as well.
        return obj == b_2.e() ? obj : v_2.a;
    }
}
