/*
 * Holds one level of the nested list tree: a title and the ordered option nodes at that level.
 * Each node may point to a deeper level.
 */
package com.norvatra.dragon.network.fields;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class NestedListFieldOptions implements Serializable {
    @SerializedName("title") @Expose
    private String title;
    @SerializedName("values") @Expose
    private ArrayList<NestedListFieldOption> values;

    public NestedListFieldOptions(String title, ArrayList<NestedListFieldOption> values){
        this.title = title;
        this.values = values;
    }

    public String getTitle(){
        return title;
    }
    public ArrayList<NestedListFieldOption> getValues() {
        return values;
    }

    /**
     * Returns false for both a null and an empty list; NestedListFieldOption.hasMoreOptions uses
     * this to detect leaves.
     */
    public boolean hasValues(){
        return values != null && !values.isEmpty();
    }
}
