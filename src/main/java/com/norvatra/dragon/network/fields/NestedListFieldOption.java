/*
 * Holds one node of the nested list tree: a selectable value, an optional colour and an optional
 * child NestedListFieldOptions holding the next level down. Gson maps each field by its serialized
 * name, and Serializable lets a node travel with the rest of its tree.
 */
package com.norvatra.dragon.network.fields;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NestedListFieldOption implements Serializable {


    @SerializedName("value") @Expose
    private String  value;
    @SerializedName("options") @Expose
    private NestedListFieldOptions options;
    @SerializedName("color") @Expose
    private String color;

    /**
     * Leaves color null; use the three-argument constructor or setColor to give the node a colour.
     */
    public NestedListFieldOption(String value, NestedListFieldOptions options){
        this.value = value;
        this.options = options;
    }

    public NestedListFieldOption(String value, NestedListFieldOptions options, String color) {
        this.value = value;
        this.options = options;
        this.color = color;
    }

    public String getColor() {
        return color;
    }

    public NestedListFieldOptions getOptions(){
        return options;
    }

    public String getValue(){
        return value;
    }

    /**
     * True only when a child level exists and has at least one entry. A node whose child options
     * are null or empty therefore counts as a leaf.
     */
    public boolean hasMoreOptions(){
        return options != null && options.hasValues();
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setOptions(NestedListFieldOptions options) {
        this.options = options;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
