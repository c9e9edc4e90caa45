/*
 * Holds one list choice as Gson reads it. The two-argument constructor leaves the colour null, so
 * callers must handle options with no colour.
 */
package com.norvatra.dragon.network.fields;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One option of a select list: the title shown, the value stored and an optional colour.
 */
public class SelectListFieldOption implements Serializable {

    @SerializedName("title") @Expose
    private String title;

    @SerializedName("value") @Expose
    private String value;

    /**
     * Null when the JSON has no colour or when the two-argument constructor was used.
     */
    @SerializedName("color") @Expose
    private String color;

    public SelectListFieldOption(String title, String value) {
        // Delegates with a null colour.
        this(title, value, null);
    }

    public SelectListFieldOption(String title, String value, String color) {
        this.title = title;
        this.value = value;
        this.color = color;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }

    public String getColor() {
        return color;
    }
}
