/*
 * Base for list choices: holds one option value, fixed at construction and readable by subclasses.
 */
package com.norvatra.dragon.form.gson.schema;

import java.io.Serializable;

public class GSONFieldListOption implements Serializable {

    protected final String value;

    public GSONFieldListOption(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
