package com.norvatra.dragon.form;

import java.io.Serializable;

/**
 * A form of the department's form list: the newest schema of one root form.
 */
public class Form2 implements Serializable {
    private final String uuid;
    private final String displayName;
    private final String root;

    /**
     * Values are kept as given and nulls are not rejected. Because it is Serializable, a Form2 can
     * travel in an intent extra.
     */
    public Form2(String uuid, String displayName, String root) {
        this.uuid = uuid;
        this.displayName = displayName;
        this.root = root;
    }

    public String getUuid() {
        return uuid;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getRoot() {
        return root;
    }
}
