/*
 * ScopeCoroutine whose exception handling treats JobCancellationException as already handled and
 * cancels this scope with any other exception.
 */
package flow.internal;

import internals.ScopeCoroutine;
import coroutines.Continuation;
import coroutines.CoroutineContext;

final class ExceptionHandlerScope extends ScopeCoroutine
{
    public ExceptionHandlerScope(CoroutineContext context, Continuation continuation)
    {
        super(context, continuation);
    }

    @Override
    public boolean handleException(Throwable exception)
    {
        if (exception instanceof JobCancellationException)
        {
            // Reports the cancellation as handled without calling cancelWithCause.
            return true;
        }
        // The result of cancelWithCause becomes the handled flag.
        return cancelWithCause(exception);
    }
}
