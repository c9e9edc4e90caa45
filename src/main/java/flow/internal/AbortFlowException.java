package flow.internal;

import java.util.concurrent.CancellationException;

/**
 * Signals that a flow was aborted because no more elements are needed.
 * {@link #owner} identifies who aborted it.
 */
public final class AbortFlowException extends CancellationException {
    /**
     * Transient, so owner is dropped when the exception is serialized.
     */
    public final transient Object owner;

    public AbortFlowException(Object owner) {
        super("Flow was aborted, no more elements needed");
        // checkAbort compares owner by reference.
        this.owner = owner;
    }

    // no stack trace is kept
    @Override
    public Throwable fillInStackTrace()
    {
        setStackTrace(new StackTraceElement[0]);
        return this;
    }
}
