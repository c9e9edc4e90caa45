/*
 * A titled group of nested options, forming one level of the option tree. It can wrap a given list
 * or be converted from a network NestedListFieldOptions, recursing through every child group, and
 * converts back the same way.
 */
package com.norvatra.dragon.form.gson.schema;

import com.norvatra.dragon.network.fields.NestedListFieldOption;
import com.norvatra.dragon.network.fields.NestedListFieldOptions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GSONFieldNestedListOptions implements Serializable {

    private final String title;

    private final List<GSONFieldNestedListOption> values;

    public GSONFieldNestedListOptions(String title, List<GSONFieldNestedListOption> values) {
        this.title = title;
        // The given list is stored as is, not copied, so later changes to it show through here.
        this.values = values;
    }

    public GSONFieldNestedListOptions(NestedListFieldOptions optionsNestedListField){
        this.title = optionsNestedListField.getTitle();
        this.values = createNestedListOptions(optionsNestedListField.getValues());
    }

    /**
     * Builds one GSON option per network option, in order, and a null input yields an empty list.
     * An option with children gets its own group from the converting constructor, which calls back
     * here, so the whole subtree is copied depth first.
     */
    private ArrayList<GSONFieldNestedListOption> createNestedListOptions(ArrayList<NestedListFieldOption> values) {
        ArrayList<GSONFieldNestedListOption> list = new ArrayList<>();
        if(values != null) {
            for (NestedListFieldOption element : values) {

                if (element.getOptions() == null) {
                    list.add(new GSONFieldNestedListOption(element.getValue(), null, element.getColor()));
                } else {
                    GSONFieldNestedListOptions topOptions = new GSONFieldNestedListOptions(element.getOptions());
                    list.add(new GSONFieldNestedListOption(element.getValue(), topOptions, element.getColor()));

                }
            }
        }
        return list;
    }

    public String getTitle() {
        return title;
    }

    public List<GSONFieldNestedListOption> getValues() {
        return values;
    }

    public boolean hasValues() {
        return values != null && !values.isEmpty();
    }

    public NestedListFieldOptions toNestedListFieldOptions(){
        // Requires values to be non-null; each child converts recursively, keeping title, order
        // and colors.
        ArrayList<NestedListFieldOption> list = new ArrayList<>(values.size());
        for (GSONFieldNestedListOption element : values) {
            list.add(element.toNestedListFieldOption());
        }

        return new NestedListFieldOptions(title, list);
    }
}
