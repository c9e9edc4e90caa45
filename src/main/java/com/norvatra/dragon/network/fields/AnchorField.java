/*
 * Describes an anchor field, which the form builder adds as a location field and whose empty value
 * is anchor data with no value and a manual provider.
 */
package com.norvatra.dragon.network.fields;

import com.norvatra.dragon.form.parser.FormBuilder;
import com.norvatra.dragon.network.fieldData.anchors.AnchorFieldData;
import com.norvatra.dragon.network.fieldData.providers.ManualProvider;

import java.util.List;

public class AnchorField extends BaseField<AnchorFieldData> {
	public AnchorField(
			String id,
			Type type,
			String name,
			Cloneable cloneable,
			List<ProviderField> provider,
			Collector collector,
			Boolean title,
			Boolean required
	) {
		super(id, type, name, cloneable, provider, collector, title, required );
	}

	@Override
	public void visit(FormBuilder formBuilder, Form form, boolean isTopLevel) {
		// Forwards the id, name, this field, the collector as text, the providers and the
		// top-level flag to the builder.
		formBuilder.addLocationField(getId(), getName(), this, getCollector().toString(), getProviders(), isTopLevel);
	}

	@Override
	public AnchorFieldData createTypedEmptyValue() {
		// Each call creates a new ManualProvider instance, so empty values share no provider.
		return new AnchorFieldData(getId(), null, new ManualProvider());
	}
}
