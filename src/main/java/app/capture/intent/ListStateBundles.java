/*
 * Intent and Bundle helpers for a select-list screen. The first constructor targets
 * SelectListSelectionActivity and passes the options and previous selections. The second carries a
 * single chosen ListValue back, with no target set here. The static getters and setters work on a
 * Bundle such as the extras of a received Intent, and they use the same keys as the constructors.
 */
package app.capture.intent;

import android.content.Context;
import android.os.Bundle;

import com.norvatra.dragon.network.fieldData.ListValue;
import com.norvatra.dragon.network.fields.SelectListFieldOptions;
import com.norvatra.dragon.ui.SelectListSelectionActivity;

import java.util.ArrayList;

import app.annotation.Annotation;

public class ListStateBundles extends SelectionCaptureIntent {
    public ListStateBundles(Context context, SelectListFieldOptions options, ArrayList lastSelecteds, String collection_uuid, Annotation timingEvent) {
        super(context, SelectListSelectionActivity.class, collection_uuid, timingEvent);
        this.putExtra("OPTIONS", options);
        // The raw ArrayList is stored as given, not copied.
        this.putExtra("LAST_SELECTED", lastSelecteds);
    }

    public ListStateBundles(ListValue listValueSelected, String collection_uuid, Annotation timingEvent) {
        super(collection_uuid, timingEvent);
        // The key is spelled "SELECTIED_ITEM" here and in getSelectedItem and setSelectedItem; all
        // three must match for the value to round-trip.
        this.putExtra("SELECTIED_ITEM", listValueSelected);
    }

    public static SelectListFieldOptions getOptions(Bundle bundle) {
        return ((SelectListFieldOptions) bundle.getSerializable("OPTIONS"));
    }

    /**
     * Writes under the same key as the constructor, so a Bundle can be filled without building
     * this Intent.
     */
    public static void setOptions(Bundle bundle, SelectListFieldOptions option) {
        bundle.putSerializable("OPTIONS", option);
    }

    public static ArrayList getLastSelected(Bundle bundle) {
        // Returns null if the key is missing.
        return (ArrayList) bundle.getStringArrayList("LAST_SELECTED");
    }

    public static ListValue getSelectedItem(Bundle bundle) {
        // Returns null when no item was stored.
        return (ListValue) bundle.getSerializable("SELECTIED_ITEM");
    }

    public static void setSelectedItem(Bundle bundle, ListValue selectedValue) {
        bundle.putSerializable("SELECTIED_ITEM", selectedValue);
    }
}
