/*
 * Base class for bus requests that load a form schema and its data history from local storage into
 * shared form, collection and history fields. The schema loader requires a form instance id and
 * parses the stored JSON into a Form.
 */
package com.norvatra.dragon.events.filesystem;

import com.norvatra.dragon.events.AbstractBusRequest;
import com.norvatra.dragon.form.gson.data.GSONFormDataHistory;
import com.norvatra.dragon.form.gson.schema.GSONParent;
import com.norvatra.dragon.model.localStorage.LocalStorage;
import com.norvatra.dragon.network.Collection;
import com.norvatra.dragon.network.fields.Form;

public abstract class LoadGSONEventAbstract<T> extends AbstractBusRequest<T> {

    protected Form form;
    protected Collection collection;
    protected GSONFormDataHistory gsonFormDataHistory;

    public enum Action{
        CREATE, CLONE, LOAD
    }

    protected Form loadFormSchema(LocalStorage localStorage, String formInstanceId){
        validateFormIdentifierNotNull(formInstanceId);
        return GSONParent.fromJsonToForm(localStorage.getFormJson(formInstanceId));
    }

    protected GSONFormDataHistory loadGsonFormDataHistory(LocalStorage localStorage, String formInstanceId){
        // Unlike loadFormSchema, a missing id is not an error here, so callers must handle a null
        // history.
        if(formInstanceId == null){
            return null;
        }

        return localStorage.getFormHistory(formInstanceId);
    }

    protected void validateFormIdentifierNotNull(String formInstanceId) {
        if(formInstanceId == null){
            throw new IllegalArgumentException("Form Identifier can not be null");
        }
    }
}
