/*
 * Builds copies of a form's field data for reuse, walking nested groups recursively. Each entry's
 * schema field is looked up by id; group entries are always rebuilt with their instances copied,
 * while other entries are copied only when their field allows it.
 */
package com.norvatra.dragon.form;

import com.norvatra.dragon.network.fieldData.BaseFieldData;
import com.norvatra.dragon.network.fieldData.FormFieldData;
import com.norvatra.dragon.network.fieldData.FormFieldInstance;
import com.norvatra.dragon.network.fieldData.ProvidableFieldData;
import com.norvatra.dragon.network.fields.BaseField;
import com.norvatra.dragon.network.fields.Form;
import com.norvatra.dragon.network.fields.ProviderField;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class FormFieldCopier {
    private static boolean shouldCopy(BaseField field, BaseFieldData fieldData) {
        // Providable data is copied only when entered manually, so a copyable location that came
        // from GPS is left out.
        if (fieldData.isProvidable()) {
            ProviderField.Type type = ((ProvidableFieldData)fieldData).getProvider().getType();
            return field.isCopyable() && (ProviderField.Type.MANUAL.equals(type));
        } else {
            return field.isCopyable();
        }
    }

    public static ArrayList copyFields(Form weform, List fieldDataList) {
        ArrayList copies = new ArrayList();
        Iterator fieldIterator = fieldDataList.iterator();
        do {
            if (!fieldIterator.hasNext()) {
                return copies;
            }

            BaseFieldData fieldData = (BaseFieldData)fieldIterator.next();
            // Every id in the list must resolve to a field in this form, because its type is read
            // straight away.
            BaseField field = weform.findField(fieldData.getId());

            if (BaseField.Type.FORM.equals(field.getType())) {
                FormFieldData nestedData = (FormFieldData)fieldData;
                // A group is kept under the same id even if none of its fields survive, so the
                // copy keeps one instance per source instance.
                FormFieldData group = new FormFieldData(nestedData.getId(), new ArrayList());

                for (Iterator instanceIterator = nestedData.getValue().iterator(); instanceIterator.hasNext();) {
                    FormFieldInstance nestedCopy = (FormFieldInstance)instanceIterator.next();
                    FormFieldInstance copy = new FormFieldInstance(FormFieldCopier.copyFields(weform, nestedCopy.getFields()));
                    group.getValue().add(copy);
                }

                copies.add(group);
            } else if (shouldCopy(field, fieldData)) {
                copies.add(fieldData.makeCopy());
            }
        } while(true);
    }
}
