/*
 * Pairs a title with a list of select options for the form builder; SelectListField creates one on
 * each visit. Both references are final.
 */
package com.norvatra.dragon.network.fields;

import java.io.Serializable;
import java.util.List;

public class SelectListFieldOptions implements Serializable {


    private final String title;
    private final List<SelectListFieldOption> values;

    public SelectListFieldOptions(String title, List<SelectListFieldOption> values){
        this.title = title;
        this.values = values;
    }


    public int getSize(){
        return values.size();
    }

    public String getTitle(){
        return title;
    }
    /**
     * On an empty list, returns a new option built from two empty strings, whatever the index.
     * Otherwise the index must lie in 0..getSize()-1.
     */
    public SelectListFieldOption getValue(int index){
        if (values.isEmpty()) {
            return new SelectListFieldOption("", "");
        }

        return values.get(index);
    }

    public List<SelectListFieldOption> getValues() {
        return values;
    }

    public boolean hasValues() {
        return values != null && !values.isEmpty();
    }
}
