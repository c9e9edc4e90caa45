/*
 * Failure response for the form-and-data load. It tags analytics with the collection, job and form
 * UUIDs and with the action when one is set, and keeps the requester ID for subscribers.
 */
package com.norvatra.dragon.events.filesystem;

import com.norvatra.dragon.events.AnalyticFailureBusResponse;

public class LoadGSONFormAndDataFailedEvent extends AnalyticFailureBusResponse {

    private final String requesterId;

    public LoadGSONFormAndDataFailedEvent(Exception e, long duration, String collectionUuid, String jobUuid, String formUuid, LoadGSONEventAbstract.Action action, String requesterId) {
        super(e, duration);
        this.requesterId = requesterId;
        this.addAnalyticParameter("CollectionUuid", collectionUuid);
        this.addAnalyticParameter("JobUuid", jobUuid);
        this.addAnalyticParameter("FormUuid", formUuid);
        // The action is null when a non-clone load fails before the collection step decides it.
        if (action != null) {
            this.addAnalyticParameter("Action", action.name());
        }
    }

    public String getRequesterId() {
        return requesterId;
    }
}
