/*
 * Tags another CoroutineContext with a Throwable while acting exactly like it in lookups, folds
 * and combinations, so it can stand in wherever the delegate could.
 */
package flow.internal;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

// Holds a failure cause and forwards every context operation to the delegate.
public final class FailedCoroutineContext implements CoroutineContext
{
        /**
         * Exposed publicly; no method here reads it.
         */
        public final Throwable cause;
        private final CoroutineContext delegate;

        public FailedCoroutineContext(Throwable cause, CoroutineContext delegate)
        {
                this.cause = cause;
                this.delegate = delegate;
        }

        @Override
        public Object fold(Object initial, Function2 operation) { return delegate.fold(initial, operation); }

        @Override
        public CoroutineContext.Element get(CoroutineContext.Key key) { return delegate.get(key); }

        /**
         * Returns the delegate's result, so the returned context is no longer a
         * FailedCoroutineContext and carries no cause.
         */
        @Override
        public CoroutineContext minusKey(CoroutineContext.Key key) { return delegate.minusKey(key); }

        /**
         * Same for plus: combining drops the wrapper and its cause.
         */
        @Override
        public CoroutineContext plus(CoroutineContext context) { return delegate.plus(context); }
}
