/*
 * Contract for success results that post themselves on an EventBus, either plain or sticky.
 */
package com.norvatra.dragon.events;

import org.greenrobot.eventbus.EventBus;

public interface AbstractSuccessBusResponse {

    void post(EventBus bus);

    void postSticky(EventBus bus);

}
