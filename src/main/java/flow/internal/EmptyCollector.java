/*
 * A FlowCollector singleton that discards every value and returns Unit at once, so emitting into
 * it never suspends.
 */
package flow.internal;

import kotlinx.coroutines.flow.FlowCollector;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class EmptyCollector implements FlowCollector {
    public static final EmptyCollector INSTANCE = new EmptyCollector();

    /**
     * Private, so INSTANCE is the only object.
     */
    private EmptyCollector() {}

    @Override
    public Object emit(Object value, Continuation continuation) {
        // does nothing
        return Unit.INSTANCE;
    }
}
