/*
 * Success response for a subform list mutation, carrying the re-read subform field, that field's
 * id and the mutation kind, which is also recorded as an analytics parameter.
 */
package com.norvatra.dragon.events.filesystem.subforms;

import com.norvatra.dragon.events.AnalyticSuccessBusResponse;
import com.norvatra.dragon.network.fieldData.FormFieldData;

public class WriteFormFieldDataMutationToDiskSuccessEvent extends AnalyticSuccessBusResponse {

    private FormFieldData formFieldData;
    /**
     * This is the subform field's own id, used to look the field up after the write, not the id of
     * an added or removed instance.
     */
    private String instanceId;
    private WriteFormFieldDataMutationToDiskEvent.Mutation mutation;

    public WriteFormFieldDataMutationToDiskSuccessEvent(long duration, FormFieldData formFieldData, String instanceId, WriteFormFieldDataMutationToDiskEvent.Mutation mutation) {
        super(duration);
        this.formFieldData = formFieldData;
        this.instanceId = instanceId;
        this.mutation = mutation;
        addAnalyticParameter("Mutation", mutation.name());
    }

    public FormFieldData getFormFieldData() {
        return formFieldData;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public boolean wasAddMutation() {
        // Calling equals on the constant keeps this false rather than throwing if mutation were
        // null.
        return WriteFormFieldDataMutationToDiskEvent.Mutation.ADD.equals(mutation);
    }
}
