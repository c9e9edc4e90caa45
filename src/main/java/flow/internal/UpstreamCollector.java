/*
 * Adapts a SendChannel into a FlowCollector. Each emitted value is sent into the channel, and emit
 * suspends whenever send does.
 */
package flow.internal;

import kotlinx.coroutines.channels.SendChannel;
import kotlinx.coroutines.flow.FlowCollector;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

/**
 * Collector that forwards every emitted value to the upstream channel.
 */
public final class UpstreamCollector implements FlowCollector
{
    private final SendChannel upstream;

    public UpstreamCollector(SendChannel upstream)
    {
        this.upstream = upstream;
    }

    @Override
    public Object emit(Object value, Continuation continuation)
    {
        Object result = upstream.send(value, continuation);
        // COROUTINE_SUSPENDED must be passed back unchanged so the caller suspends. Any other
        // result means the send finished, and it is mapped to Unit.
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return result;
        }
        return Unit.INSTANCE;
    }
}
