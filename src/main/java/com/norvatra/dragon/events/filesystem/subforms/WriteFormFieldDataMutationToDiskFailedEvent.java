/*
 * Failure response for a subform list mutation, carrying the exception and elapsed time. It
 * records which mutation kind failed, both as an analytics parameter and through getMutation for
 * subscribers.
 */
package com.norvatra.dragon.events.filesystem.subforms;

import com.norvatra.dragon.events.AnalyticFailureBusResponse;

public class WriteFormFieldDataMutationToDiskFailedEvent extends AnalyticFailureBusResponse {

    private WriteFormFieldDataMutationToDiskEvent.Mutation mutation;

    public WriteFormFieldDataMutationToDiskFailedEvent(Exception exception, long duration, WriteFormFieldDataMutationToDiskEvent.Mutation mutation) {
        super(exception, duration);
        this.mutation = mutation;
        addAnalyticParameter("Mutation", mutation.name());
    }

    public WriteFormFieldDataMutationToDiskEvent.Mutation getMutation() {
        return mutation;
    }
}
