/*
 * Lists how a field's value may be cloned, each with lower-case text used for both parsing and
 * display.
 */
package com.norvatra.dragon.form.gson.schema;

public enum GSONFieldCloneable {
    ALL   ("all"),
    FIRST ("first"),
    NONE  ("none");

    private final String text;

    GSONFieldCloneable(String text) {
        this.text = text;
    }

    /**
     * Null maps to NONE; otherwise the name is lower-cased and matched against each constant's
     * text, e.g. "First" gives FIRST, and unknown text throws IllegalArgumentException.
     */
    public static GSONFieldCloneable getCloneableByName(String name) {
        if (name == null)
            return NONE;

        final String name2 = name.toLowerCase();

        for (GSONFieldCloneable ct: GSONFieldCloneable.values()) {
            if (ct.toString().equals(name2)) {
                return ct;
            }
        }

        throw new IllegalArgumentException("Illegal GSONFieldCloneable: '"+name2+"'");
    }

    @Override
    public String toString() {
        return text;
    }
}
