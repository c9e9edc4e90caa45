/*
 * A titled view of a select list's choices that shares the list it is given.
 */
package com.norvatra.dragon.form.gson.schema;

import java.io.Serializable;
import java.util.List;

public class GSONFieldSelectListOptions implements Serializable {

    private final String title;
    private final List<GSONFieldSelectListOption> values;

    public GSONFieldSelectListOptions(String title, List<GSONFieldSelectListOption> values) {
        this.title = title;
        this.values = values;
    }

    public int getSize() {
        return values.size();
    }

    public String getTitle() {
        return title;
    }

    public GSONFieldSelectListOption getValue(int position) {
        // With an empty list any position returns a new blank option instead of failing; otherwise
        // position must lie within 0 to size minus one.
        if(!values.isEmpty()) {
            return values.get(position);
        } else {
            return new GSONFieldSelectListOption("", "");
        }
    }

    public List<GSONFieldSelectListOption> getValues() {
        return values;
    }
}
