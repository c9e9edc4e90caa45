/*
 * Describes a height field that the form builder adds through addPhoneField and whose empty value
 * is height data with no value and a manual provider.
 */
package com.norvatra.dragon.network.fields;

import com.norvatra.dragon.form.parser.FormBuilder;
import com.norvatra.dragon.network.fieldData.HeightFieldData;
import com.norvatra.dragon.network.fieldData.providers.ManualProvider;

import java.util.List;

public class HeightField extends BaseField<HeightFieldData> {
    public HeightField(
            String id,
            Type type,
            String name,
            Cloneable cloneable,
            List<ProviderField> provider,
            Collector collector,
            Boolean title,
            Boolean required
    ) {
        // Passes every argument straight through; the null defaults for cloneable, collector,
        // title and required are applied by the BaseField getters.
        super(
                id,
                type,
                name,
                cloneable,
                provider,
                collector,
                title,
                required
        );
    }

    @Override
    public void visit(FormBuilder formBuilder, Form form, boolean isTopLevel) {
        formBuilder.addPhoneField(getId(), getName(), this, getCollector().toString(), getProviders(), isTopLevel);
    }

	@Override
	public HeightFieldData createTypedEmptyValue() {
		// Each call creates a new ManualProvider, so empty values never share a provider instance.
		return new HeightFieldData(getId(), null, new ManualProvider());
	}
}
