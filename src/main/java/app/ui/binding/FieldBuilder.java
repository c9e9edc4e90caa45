package app.ui.binding;

import com.norvatra.dragon.form.FieldBinding;
import com.norvatra.dragon.network.fieldData.BaseFieldData;

/**
 * Binds a form field to its data: the row reads the data through it and a new value is set on the
 * data itself (a subform takes its list of instances).
 */
public class FieldBuilder implements FieldBinding {

    private final BaseFieldData fieldData;

    public FieldBuilder(BaseFieldData fieldData) {
        this.fieldData = fieldData;
    }

    @Override
    public BaseFieldData getFieldData() {
        return fieldData;
    }

    @Override
    public void setValue(Object value) {
        // The value goes onto the held field data itself, so anyone else holding that data sees
        // the change.
        fieldData.setValue(value);
    }
}
