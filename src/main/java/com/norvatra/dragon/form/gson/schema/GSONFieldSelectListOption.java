/*
 * A select list choice: the inherited value plus display text and an optional color. The
 * two-argument constructor leaves color null.
 */
package com.norvatra.dragon.form.gson.schema;

public class GSONFieldSelectListOption extends GSONFieldListOption {

    private String text;

    private String color;

    public GSONFieldSelectListOption(String value, String text) {
        super(value);
        this.text = text;
    }

    public GSONFieldSelectListOption(String value, String text, String color) {
        this(value, text);
        this.color = color;
    }

    public String getColor() {
        return color;
    }

    public String getText() {
        return text;
    }
}
