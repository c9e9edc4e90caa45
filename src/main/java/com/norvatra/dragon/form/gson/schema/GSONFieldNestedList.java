/*
 * Describes a field whose choices form a tree of options. The constructor converts the network
 * field's option tree into GSON option objects, and toBaseField converts it back. Stored values
 * are read as a list of string lists. The field is copyable and supplies an empty value holding an
 * empty list.
 */
package com.norvatra.dragon.form.gson.schema;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.norvatra.dragon.form.parser.FormBuilder;
import com.norvatra.dragon.network.fieldData.NestedListFieldData;
import com.norvatra.dragon.network.fields.BaseField;
import com.norvatra.dragon.network.fields.NestedListField;
import com.norvatra.dragon.network.fields.NestedListFieldOption;
import com.norvatra.dragon.network.fields.NestedListFieldOptions;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class GSONFieldNestedList extends GSONFieldAbstract {

    private GSONFieldNestedListOptions options;

    public GSONFieldNestedList(NestedListField baseField) {
        super(baseField);

        // A field without options keeps null here; toNestedListFieldOptions later turns that into
        // an empty tree.
        this.options = baseField.getOptions() == null
                ? null : new GSONFieldNestedListOptions(baseField.getOptions());
    }

    @Override
    public BaseField toBaseField() {
        return new NestedListField(
                getName(),
                BaseField.Type.fromValue(getType()),
                getDisplayName(),
                BaseField.Cloneable.fromValue(getCloneable().toString()),
                getProviders(),
                BaseField.Collector.fromValue(getCollector()),
                isTitle(),
                toNestedListFieldOptions(),
                isRequired()
        );
    }

    @Override
    public boolean isCopyable() {
        return true;
    }

    @Override
    public NestedListFieldData createTypedEmptyValue() {
        return new NestedListFieldData(this.getName(), new ArrayList<>());
    }

    @Override
    public void visit(FormBuilder formBuilder, GSONForm form) {

    }

    @Override
    public Object deserialize(JsonDeserializationContext context, JsonElement json) {
        Type listType = new TypeToken<ArrayList<ArrayList<String>>>() {}.getType();
        // The value must be a JSON array of string arrays; [["a","b"],["c"]] yields two lists of
        // sizes 2 and 1.
        return context.deserialize(json.getAsJsonArray(), listType);
    }

    private NestedListFieldOptions toNestedListFieldOptions() {
        // With no options the result has a blank title and no values, so the rebuilt field gets an
        // options object instead of null.
        if(options == null) {
            return new NestedListFieldOptions("", new ArrayList<>());
        }

        ArrayList<NestedListFieldOption> list = new ArrayList<>(options.getValues().size());
        // Each top-level option converts itself and, recursively, its own child options.
        for (GSONFieldNestedListOption element : options.getValues()) {
            list.add(element.toNestedListFieldOption());
        }
        return new NestedListFieldOptions(options.getTitle(), list);
    }
}
