package com.norvatra.dragon.network.fieldData;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One chosen list option: the title shown and the value stored. A nested-list step has only a value,
 * which is also its title.
 */
public class ListValue implements Serializable {

    /**
     * Either field may be null if the JSON leaves it out.
     */
    @SerializedName("title") @Expose
    private String title;

    @SerializedName("value") @Expose
    private String value;

    public ListValue(String title, String value) {
        this.title = title;
        this.value = value;
    }

    /**
     * Title and value are the same string, e.g. ListValue("B2") has title "B2" and value "B2".
     */
    public ListValue(String value) {
        this(value, value);
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }
}
