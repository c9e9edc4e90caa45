/*
 * Ordered chain of options picked in a nested list, one ListValue per depth, with the first entry
 * at the top level. Values are added at the end, removed by depth, and joined with " > " for
 * display.
 */
package com.norvatra.dragon.form.gson.data;

import com.norvatra.dragon.network.fieldData.ListValue;

import java.io.Serializable;
import java.util.ArrayList;

public class GSONNestedListSelection implements Serializable {

    private final static String OPTION_SEPARATOR = " > ";

    private ArrayList<ListValue> selectedOptions = new ArrayList<>();

    public GSONNestedListSelection() {
    }

    public boolean add(String s) {
        return selectedOptions.add(new ListValue(s));
    }

    public void clearAndDisable() {
        selectedOptions.clear();
    }

    /**
     * Returns the live list, so changes made by a caller alter this selection.
     */
    public ArrayList<ListValue> getSelection() {
        return selectedOptions;
    }

    public ArrayList<String> getSelectionValues() {
        ArrayList<String> list = new ArrayList<>();
        for (ListValue lv : selectedOptions) {
            list.add(lv.getValue());
        }
        return list;
    }

    public boolean isEmpty() {
        return selectedOptions != null && selectedOptions.isEmpty();
    }

    /**
     * Removes only the entry at that index and shifts later ones up; an index outside 0..size()-1
     * throws IndexOutOfBoundsException.
     */
    public ListValue remove(int depth) {
        return selectedOptions.remove(depth);
    }

    public int size() {
        return selectedOptions.size();
    }

    @Override
    public String toString() {
        // Options "A", "B" and "C" print as "A > B > C"; the separator goes only between entries.
        if (isEmpty()) {
            return "";
        }

        StringBuilder sb = new StringBuilder();

        for (ListValue option : selectedOptions) {
            if (sb.length() > 0) {
                sb.append(OPTION_SEPARATOR);
            }
            sb.append(option.getValue());
        }

        return sb.toString();
    }
}
