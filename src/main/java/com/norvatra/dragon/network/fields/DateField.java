/*
 * Describes a date field that is marked copyable, hands itself to the form builder's
 * addCheckboxField, and starts empty with a null value.
 */
package com.norvatra.dragon.network.fields;

import com.norvatra.dragon.form.parser.FormBuilder;
import com.norvatra.dragon.network.fieldData.DateFieldData;

import java.util.List;

public class DateField extends BaseField<DateFieldData> {
    public DateField(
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
    public boolean isCopyable() {
        // Overrides the BaseField default of false.
        return true;
    }

    @Override
    public void visit(FormBuilder formBuilder, Form form, boolean isTopLevel) {
        formBuilder.addCheckboxField(getId(), getName(), this, getCollector().toString(), getProviders(), isTopLevel);
    }

	@Override
	public DateFieldData createTypedEmptyValue() {
		// A null value stands for no date entered yet.
		return new DateFieldData(getId(), null);
	}
}
