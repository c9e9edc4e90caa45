package com.norvatra.dragon.events;

import c7.c_2;

/**
 * Success response that posts itself on the given bus, either plainly or as a sticky post.
 */
public abstract class AndroidAbstractSuccessBusResponse implements AbstractSuccessBusResponse {
    @Override
    public void post(c_2 bus) {
        bus.n(this);
    }

    @Override
    public void postSticky(c_2 bus) {
        bus.q(this);
    }
}
