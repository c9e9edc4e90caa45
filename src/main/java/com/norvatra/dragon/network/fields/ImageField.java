/*
 * Describes an image field that is repeatable, is added through the form builder's addTextField,
 * and starts as an empty list of images.
 */
package com.norvatra.dragon.network.fields;

import com.norvatra.dragon.form.parser.FormBuilder;
import com.norvatra.dragon.network.fieldData.ImageFieldData;

import java.util.ArrayList;
import java.util.List;

public class ImageField extends BaseField<ImageFieldData> {
    public ImageField(
            String id,
            Type type,
            String name,
            Cloneable cloneable,
            List<ProviderField> provider,
            Collector collector,
            Boolean title,
            boolean required
    ) {
        // The primitive required flag is boxed here, so for this field getRequired never returns
        // null.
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
    public boolean isRepeatable() {
        // Overrides the BaseField default of false.
        return true;
    }

    @Override
    public void visit(FormBuilder formBuilder, Form form, boolean isTopLevel) {
        formBuilder.addTextField(getId(), getName(), this, getCollector().toString(), getProviders(), isTopLevel);
    }

	@Override
	public ImageFieldData createTypedEmptyValue() {
		// Starts with an empty list rather than null, so a new value holds zero images.
		return new ImageFieldData(getId(), new ArrayList<>());
	}
}
