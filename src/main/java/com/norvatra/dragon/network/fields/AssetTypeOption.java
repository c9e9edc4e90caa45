/*
 * Holds one asset-type choice as Gson reads it from the field's options JSON. The visible flag is
 * only stored here; this class does not filter on it.
 */
package com.norvatra.dragon.network.fields;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One asset type an asset-type field offers: its icon, colour, title and whether it is shown.
 */
public class AssetTypeOption implements Serializable {

    @SerializedName("icon") @Expose
    private String icon;

    @SerializedName("color") @Expose
    private String color;

    @SerializedName("title") @Expose
    private String title;

    /**
     * A primitive, so an option whose JSON leaves out visible reads as false.
     */
    @SerializedName("visible") @Expose
    private boolean visible;

    public AssetTypeOption(String icon, String color, String title, boolean visible) {
        this.icon = icon;
        this.color = color;
        this.title = title;
        this.visible = visible;
    }

    public String getIcon() {
        return icon;
    }

    public String getColor() {
        return color;
    }

    public String getTitle() {
        return title;
    }

    public boolean isVisible() {
        return visible;
    }
}
