package flow.internal;

import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.flow.Flow;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

/**
 * A flow that can be fused with a context, a buffer capacity and a buffer overflow strategy.
 */
public interface FuseableFlow extends Flow
{
    Flow fuse(CoroutineContext context, int capacity, BufferOverflow onBufferFlow);

    abstract class DefaultImpls
    {
        // Bits of mask mark the arguments that take their default values.
        public static Flow fuse$default(FuseableFlow flow, CoroutineContext context, int capacity, BufferOverflow onBufferFlow, int mask, Object handler)
        {
            // A non-null handler is rejected before any defaults apply.
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fuse");
            }
            // Mask bit 1 defaults the context to empty, bit 2 the capacity to -3, and bit 4 the
            // overflow to SUSPEND. For example, mask 6 keeps only the given context.
            return flow.fuse((mask & 1) != 0 ? EmptyCoroutineContext.INSTANCE : context, (mask & 2) != 0 ? -3 : capacity, (mask & 4) != 0 ? BufferOverflow.SUSPEND : onBufferFlow);
        }
    }
}
