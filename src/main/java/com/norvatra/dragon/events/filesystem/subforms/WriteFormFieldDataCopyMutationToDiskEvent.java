/*
 * Duplicates one subform instance. Its fields are copied against the form schema into a new
 * instance, and that instance's id is appended to the subform's instance list. The copy's fields
 * are saved first, then the updated list is written and the subform field is read back. The
 * re-read copy is flagged before the field is returned.
 */
package com.norvatra.dragon.events.filesystem.subforms;

import org.greenrobot.eventbus.EventBus;

import com.norvatra.dragon.form.FormFieldCopier;
import com.norvatra.dragon.model.localStorage.LocalStorage;
import com.norvatra.dragon.model.remoteStorage.RemoteStorage;
import com.norvatra.dragon.network.fieldData.BaseFieldData;
import com.norvatra.dragon.network.fieldData.FormFieldData;
import com.norvatra.dragon.network.fieldData.FormFieldInstance;
import com.norvatra.dragon.network.fields.Form;

import java.util.ArrayList;
import java.util.List;

public class WriteFormFieldDataCopyMutationToDiskEvent extends WriteFormFieldDataMutationToDiskEvent {
    private static final String TAG = WriteFormFieldDataCopyMutationToDiskEvent.class.getSimpleName();

    private final Form schema;
    private final FormFieldInstance instanceToCopy;

    public WriteFormFieldDataCopyMutationToDiskEvent(Form schema,
                                                     String collectionUuid,
                                                     String formInstanceId,
                                                     String instanceId,
                                                     List<String> formFieldInstanceIds,
                                                     FormFieldInstance instanceToCopy) {
        super(collectionUuid, formInstanceId, instanceId, formFieldInstanceIds, Mutation.COPY);
        this.schema = schema;
        this.instanceToCopy = instanceToCopy;
    }

    @Override
    protected FormFieldData executeOrThrow(EventBus bus, LocalStorage localStorage, RemoteStorage remoteStorage) {
        // Copying goes through the schema, so the copied field list is built from the form
        // definition as well as the source instance's fields.
        ArrayList<BaseFieldData> copiedFields = FormFieldCopier.copyFields(schema, instanceToCopy.getFields());
        // The new instance gets its own id; its fields are stored under that id.
        FormFieldInstance copy = new FormFieldInstance(copiedFields);
        formFieldInstances.add(copy.getId());
        // These fields are written before writeSubFormAndReadBack, so the read-back collection
        // finds the new instance id in the list with its fields already stored.
        localStorage.saveListFor(collectionUuid, copy.getId(), copy.getFields());

        FormFieldData formFieldData = writeSubFormAndReadBack(localStorage);
        // Mark the re-read instance as a copy
        formFieldData.getInstance(copy.getId()).setIsCopy(true);
        return formFieldData;
    }
}
