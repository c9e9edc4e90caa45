/*
 * Describes a location field that the form builder adds through addSwitchField and whose empty
 * value is location data with no value and a manual provider.
 */
package com.norvatra.dragon.network.fields;

import com.norvatra.dragon.form.parser.FormBuilder;
import com.norvatra.dragon.network.fieldData.LocationFieldData;
import com.norvatra.dragon.network.fieldData.providers.ManualProvider;

import java.util.List;

public class LocationField extends BaseField<LocationFieldData> {
    public LocationField(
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
        formBuilder.addSwitchField(getId(), getName(), this, getCollector().toString(), getProviders(), isTopLevel);
    }

	@Override
	public LocationFieldData createTypedEmptyValue() {
		// Form.getFirstLocation ranks fields of this type above TrueSize fields once their data
		// has a value.
		return new LocationFieldData(getId(), null, new ManualProvider());
	}
}
