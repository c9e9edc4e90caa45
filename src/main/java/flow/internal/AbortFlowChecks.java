package flow.internal;

public abstract class AbortFlowChecks
{
    // Rethrows the exception unless it was raised by the given owner.
    public static final void checkAbort(AbortFlowException exception, Object owner)
    {
        // Compared by reference, not equals.
        if (exception.owner != owner) {
            throw exception;
        }
    }
}
