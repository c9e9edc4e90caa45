/*
 * Publishes the response object itself on the given EventBus, either plainly or sticky so later
 * subscribers still receive it.
 */
package com.norvatra.dragon.events;

import org.greenrobot.eventbus.EventBus;

public abstract class AndroidAbstractSuccessBusResponse implements AbstractSuccessBusResponse {
    @Override
    public void post(EventBus bus) {
        bus.post(this);
    }

    @Override
    public void postSticky(EventBus bus) {
        bus.postSticky(this);
    }
}
