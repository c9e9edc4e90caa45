package flow.internal;

import channels.BufferOverflow;
import flow.MutableStateFlow;
import flow.SharedFlowImpl;

/*
 * Flow holding an Int counter value.
 */
final class IntCounterFlow extends SharedFlowImpl implements MutableStateFlow
{
    public IntCounterFlow(int initialValue)
    {
        super(1, Integer.MAX_VALUE, BufferOverflow.DROP_OLDEST);
        trySetValue(initialValue);
    }

    /**
     * Adds [delta] to the current value while holding this flow's lock.
     *
     * @returns the result of setting the new value.
     */
    public final boolean addToValue(int delta)
    {
        boolean changed;
        // The lock makes read, add and set one step, so concurrent adds are not lost. A sum past
        // Integer.MAX_VALUE wraps negative.
        synchronized (this) {
            changed = trySetValue(((Number) getValue()).intValue() + delta);
        }
        return changed;
    }
}
