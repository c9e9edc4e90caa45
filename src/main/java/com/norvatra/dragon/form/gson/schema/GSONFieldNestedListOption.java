/*
 * One node in a nested option tree: an option value, an optional color and an optional child group
 * of further options. It converts itself, children included, into a network NestedListFieldOption.
 */
package com.norvatra.dragon.form.gson.schema;

import com.norvatra.dragon.network.fields.NestedListFieldOption;

public class GSONFieldNestedListOption extends GSONFieldListOption {

    private String color;

    private final GSONFieldNestedListOptions options;

    public GSONFieldNestedListOption(String value, GSONFieldNestedListOptions options) {
        super(value);
        this.options = options;
    }

    public GSONFieldNestedListOption(String value, GSONFieldNestedListOptions options, String color) {
        this(value, options);
        this.color = color;
    }

    public String getColor() {
        return color;
    }

    public GSONFieldNestedListOptions getOptions() {
        return options;
    }

    public boolean hasMoreOptions() {
        // True only when a child group exists and holds at least one option; an empty group counts
        // as a leaf.
        return options != null && options.hasValues();
    }

    public NestedListFieldOption toNestedListFieldOption(){
        return  new NestedListFieldOption(this.value,
                options == null ? null : options.toNestedListFieldOptions(), this.color);
    }
}
