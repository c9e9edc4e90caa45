/*
 * Copies captured field values into a new list according to each field definition's cloneable
 * setting. copyFields walks a list of field values and finds each one's definition in a subform.
 * It hands a copy of each value to copyFieldData. copyFieldData either resets the value to the
 * field's empty value, trims repeatable list values, or leaves the value as it is. For nested
 * forms, copyFieldData calls back into copyFields for each form instance, so the copy recurses
 * through subforms of any depth.
 */
package app.dragon.helpers;

import com.norvatra.dragon.network.fieldData.BaseFieldData;
import com.norvatra.dragon.network.fieldData.FormFieldData;
import com.norvatra.dragon.network.fieldData.FormFieldInstance;
import com.norvatra.dragon.network.fieldData.ImageFieldData;
import com.norvatra.dragon.network.fieldData.MidSpanFieldData;
import com.norvatra.dragon.network.fieldData.ProvidableFieldData;
import com.norvatra.dragon.network.fieldData.TrueSizeFieldData;
import com.norvatra.dragon.network.fields.BaseField;
import com.norvatra.dragon.network.fields.BaseField.Cloneable;
import com.norvatra.dragon.network.fields.Subform;

import java.util.ArrayList;
import java.util.List;

public abstract class FieldDataCopier {
    /**
     * Values whose id has no field definition in the subform are dropped, so the result can be
     * shorter than the input.
     */
    public static ArrayList copyFields(Subform subform, ArrayList fieldDataList) {
        ArrayList copy = new ArrayList();
        for (BaseFieldData oldField : (ArrayList<BaseFieldData>) fieldDataList) {
            BaseField scField = subform.findField(oldField.getId());
            if (scField != null) {
                copy.add(copyFieldData(scField, oldField.makeCopy()));
            }
        }
        return copy;
    }

    /**
     * The result is either newDat itself, possibly with its value reset, or a new data object of
     * the same kind.
     */
    public static BaseFieldData copyFieldData(BaseField baseField, BaseFieldData newDat){
        Cloneable cloneable = baseField.getCloneable();
        // A null cloneable setting is treated the same as NONE. The value and, when both sides
        // support it, the provider are replaced by those of a fresh empty value of the field's
        // type.
        if(Cloneable.NONE.equals(cloneable) || cloneable == null)  {
            BaseFieldData defaultDat = baseField.createTypedEmptyValue();
            newDat.setValue(defaultDat.getValue());
            if (newDat.isProvidable() && defaultDat.isProvidable()) {
                ((ProvidableFieldData) newDat).setProvider(((ProvidableFieldData) defaultDat).getProvider());
            }
        } else if (baseField.isRepeatable()){
            // A repeatable form field is rebuilt instance by instance, with each instance's fields
            // copied through copyFields against the subform definition. FIRST keeps only the first
            // instance.
            if (BaseField.Type.FORM.equals(baseField.getType())) {
                Subform subform = (Subform) baseField;
                List<FormFieldInstance> oldForms = ((FormFieldData)newDat).getValue();
                FormFieldData formFieldData = new FormFieldData(baseField.getId(), new ArrayList());
                for (FormFieldInstance oldForm : oldForms) {
                    ArrayList clonedFields = copyFields(subform, oldForm.getFields());
                    formFieldData.getValue().add(new FormFieldInstance(clonedFields));
                    if (Cloneable.FIRST.equals(cloneable)) {
                        break;
                    }
                }
                return formFieldData;
            } else if (baseField.isRepeatable()) {
                // These branches choose by the data's type, not the field's. Repeatable fields of
                // any other type fall through and return newDat unchanged, as do non-repeatable
                // fields whose setting is not NONE.
                if (BaseField.Type.IMAGE.equals(newDat.getType())) {
                    List<String> copy = cloneStringList(cloneable, (List<String>) ((ImageFieldData) newDat).getValue());
                    return new ImageFieldData(baseField.getId(), copy);
                } else if (BaseField.Type.TRUESIZECAPTURE.equals(newDat.getType())) {
                    List<String> copy = cloneStringList(cloneable, (List<String>) ((TrueSizeFieldData) newDat).getValue());
                    return new TrueSizeFieldData(baseField.getId(), copy);
                } else if (BaseField.Type.MIDSPAN.equals(newDat.getType())){
                    List<String> copy = cloneStringList(cloneable, (List<String>) ((MidSpanFieldData) newDat).getValue());
                    return new MidSpanFieldData(baseField.getId(), copy);
                }
            }
        }
        return newDat;
    }

    /**
     * Copies the list element by element. FIRST stops after one element, so [a, b, c] becomes [a],
     * and an empty list stays empty.
     */
    private static List cloneStringList(Cloneable cloneable, List<String> oldValue) {
        List copy = new ArrayList();
        for (String imageId : oldValue) {
            copy.add(imageId);
            if (Cloneable.FIRST.equals(cloneable)) {
                break;
            }
        }
        return copy;
    }
}
