package app.ui.binding;

import com.norvatra.dragon.network.fieldData.ProvidableFieldData;
import com.norvatra.dragon.network.fieldData.providers.Provider;

/**
 * Binding of a field whose value comes from a provider (manual entry, GPS, laser, a capture ...): the
 * value and the provider that gave it are set together.
 */
public class FieldDataBinding extends FieldBuilder {

    public FieldDataBinding(ProvidableFieldData fieldData) {
        super(fieldData);
    }

    public void setValueWithProvider(Object value, Provider provider) {
        // The cast holds while the field data is the ProvidableFieldData given to the constructor.
        ProvidableFieldData data = (ProvidableFieldData) getFieldData();
        data.setValue(value);
        // The provider is set right after the value, so both describe the same entry once this
        // returns.
        data.setProvider(provider);
    }
}
