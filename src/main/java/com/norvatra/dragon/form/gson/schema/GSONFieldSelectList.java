/*
 * Describes a single-choice list field with a default choice. The constructor converts the network
 * options and picks the first one as the default title and value, and toBaseField converts the
 * options back. Codes are mapped to display text through getSelectListDisplayFromCode.
 */
package com.norvatra.dragon.form.gson.schema;

import com.google.gson.annotations.SerializedName;
import com.norvatra.dragon.form.parser.FormBuilder;
import com.norvatra.dragon.network.fieldData.ListValue;
import com.norvatra.dragon.network.fieldData.SelectListFieldData;
import com.norvatra.dragon.network.fields.BaseField;
import com.norvatra.dragon.network.fields.SelectListField;
import com.norvatra.dragon.network.fields.SelectListFieldOption;

import java.util.ArrayList;

public class GSONFieldSelectList extends GSONFieldAbstract {

    /**
     * Serialized under the JSON name "value"; holds the default option's code.
     */
    @SerializedName("value")
    private String listValue;

    private String listTitle;
    private ArrayList<GSONFieldSelectListOption> options;

    public GSONFieldSelectList(SelectListField baseField) {
        super(baseField);

        this.options = createSelectListOptions(baseField.getOptions());
        // The first option sets the defaults: with options of value "r" and title "Red", then "g"
        // and "Green", the title becomes "Red" and the value "r". With no options both become
        // "unselected".
        this.listTitle = options.isEmpty() ? "unselected" : options.get(0).getText();
        this.listValue = !options.isEmpty() ? options.get(0).getValue() : "unselected";

    }

    private ArrayList<GSONFieldSelectListOption> createSelectListOptions(ArrayList<SelectListFieldOption> options) {
        ArrayList<GSONFieldSelectListOption> gsonOptions = new ArrayList<>();
        // A null option list yields an empty one, so options is non-null after construction.
        if (options != null) {
            for (SelectListFieldOption element : options) {
                gsonOptions.add(new GSONFieldSelectListOption(element.getValue(), element.getTitle(), element.getColor()));
            }
        }
        return gsonOptions;
    }


    @Override
    public boolean isCopyable() {
        return true;
    }

    @Override
    public BaseField toBaseField() {
        return new SelectListField(
                this.getName(),
                BaseField.Type.fromValue(getType()),
                this.getDisplayName(),
                BaseField.Cloneable.fromValue(getCloneable().toString()),
                this.getProviders(),
                BaseField.Collector.fromValue(this.getCollector()),
                this.isTitle(),
                this.toSelectListFieldOptionList(),
                isRequired());
    }

    @Override
    public SelectListFieldData createTypedEmptyValue() {
        // The empty value is preselected with the default title and value, not left blank.
        return new SelectListFieldData(this.getName(), new ListValue(this.listTitle, this.listValue));
    }

    public String getSelectListDisplayFromCode(String selectedValueCode) {
        // Linear scan returning the text of the first option whose value equals the code. An
        // unknown code comes back unchanged, so "x" with no match returns "x".
        for (GSONFieldSelectListOption option : this.options) {
            if (option.getValue().equals(selectedValueCode)) {
                return option.getText();
            }
        }
        return selectedValueCode;
    }

    public GSONFieldSelectListOptions getOptions() {
        // Wraps the live options list with the display name as title; no copy is made.
        return new GSONFieldSelectListOptions(this.getDisplayName(), this.options);
    }

    private ArrayList<SelectListFieldOption> toSelectListFieldOptionList() {
        ArrayList<SelectListFieldOption> list = new ArrayList<>(this.options.size());
        for (GSONFieldSelectListOption element : options) {
            // Rebuilds each network option from the stored text, value and color, in list order.
            list.add(new SelectListFieldOption(element.getText(), element.getValue(), element.getColor()));
        }
        return list;
    }

    @Override
    public void visit(FormBuilder formBuilder, GSONForm form) {

    }
}
