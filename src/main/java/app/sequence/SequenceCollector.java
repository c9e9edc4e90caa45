/*
 * Abstract collector for sequences in suspending code: collect hands the sequence's iterator to
 * the subclass's collectIterator and reports completion as Unit, while emit is a second abstract
 * hook taking one value.
 */
package app.sequence;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import java.util.Iterator;

public abstract class SequenceCollector {
    public abstract Object collectIterator(Iterator it, Continuation continuation);

    public abstract Object emit(Object obj, Continuation continuation);

    public final Object collect(Sequence sequence, Continuation continuation) {
        Object obj = collectIterator(sequence.iterator(), continuation);
        // A suspension marker is passed through so the caller suspends as well.
        return obj == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? obj : Unit.INSTANCE;
    }
}
