/*
 * Describes a line field carrying its own line type options under the JSON key "lineTypes"; the
 * form builder gets them through addMultiSelectField, and its empty value uses an office provider.
 */
package com.norvatra.dragon.network.fields;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norvatra.dragon.form.parser.FormBuilder;
import com.norvatra.dragon.network.fieldData.LineFieldData;
import com.norvatra.dragon.network.fieldData.providers.OfficeProvider;

import java.util.ArrayList;
import java.util.List;

public class LineField extends BaseField<LineFieldData> {

    @Expose
    @SerializedName("lineTypes")
    private ArrayList<LineTypeOption> lineTypes;

    public LineField(String id, Type type, String name, Cloneable cloneable, List<ProviderField> provider,
                     Collector collector, Boolean title, ArrayList<LineTypeOption> lineTypes, Boolean required) {
        super(id, type, name, cloneable, provider, collector, title, required);
        this.lineTypes = lineTypes;
    }

    public ArrayList<LineTypeOption> getLineTypes() {
        return lineTypes;
    }

    @Override
    public void visit(FormBuilder formBuilder, Form form, boolean isTopLevel) {
        // Passes the full lineTypes list, unfiltered; LineTypeOption.selectable does the filtering
        // to visible, titled entries.
        formBuilder.addMultiSelectField(getId(), getName(), this,
                this.getCollector().toString(), this.getProviders(), lineTypes, isTopLevel);
    }

    @Override
    public LineFieldData createTypedEmptyValue() {
        // Uses an OfficeProvider where the location, height and anchor fields use a
        // ManualProvider.
        return new LineFieldData(getId(), null, new OfficeProvider());
    }
}
