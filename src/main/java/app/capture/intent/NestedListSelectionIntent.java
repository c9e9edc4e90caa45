/*
 * Passes a nested list choice between a form field and NestedListSelectionActivity. The request
 * wraps the field's options in a new NestedListStack and sends it with the last selected path, and
 * the result carries the chosen GSONNestedListSelection. The static helpers get and set all three
 * keys on a Bundle, so the options stack and the last selection can be replaced in place.
 */
package app.capture.intent;

import android.content.Context;
import android.os.Bundle;

import com.norvatra.dragon.form.PathNode;
import com.norvatra.dragon.form.gson.data.GSONNestedListSelection;
import com.norvatra.dragon.network.fields.NestedListFieldOptions;
import com.norvatra.dragon.ui.NestedListSelectionActivity;

import app.ui.binding.NestedListStack;
import app.annotation.Annotation;

/**
 * Bundle extras:
 * <ul>
 *     <li>OPTIONS: NestedListStack object.</li>
 *     <li>LAST_SELECTED: PathNode object</li>
 * </ul>
 *
 * Return result extras:
 * <ul>
 *     <li>SELECTIED_ITEM: GSONNestedListSelection object.</li>
 * </ul>
 */
public class NestedListSelectionIntent extends SelectionCaptureIntent {
    // Request
    public NestedListSelectionIntent(Context packageContext, NestedListFieldOptions options, PathNode lastSelected,
                                     String fieldName, Annotation step) {
        super(packageContext, NestedListSelectionActivity.class, fieldName, step);

        NestedListStack stack = new NestedListStack();
        // OPTIONS holds this stack, not the raw NestedListFieldOptions, so getOptions returns a
        // NestedListStack whose first push is these options.
        stack.push(options);

        putExtra("OPTIONS", stack);
        putExtra("LAST_SELECTED", lastSelected);
    }

    public static PathNode getLastSelected(Bundle bundle){
        // Null if no path was passed in the request or set later with setLastSelected.
        return (PathNode) bundle.getSerializable("LAST_SELECTED");
    }

    public static NestedListStack getOptions(Bundle bundle){
        return (NestedListStack) bundle.getSerializable("OPTIONS");
    }

    public static GSONNestedListSelection getSelectedItem(Bundle bundle){
        // Shares the SELECTIED_ITEM key with setSelectedItem and the result constructor; null on a
        // request bundle.
        return (GSONNestedListSelection) bundle.getSerializable("SELECTIED_ITEM");
    }

    public static void setLastSelected(Bundle bundle, PathNode lastSelected){
        bundle.putSerializable("LAST_SELECTED", lastSelected);
    }

    public static void setOptions(Bundle bundle, NestedListStack options){
        bundle.putSerializable("OPTIONS", options);
    }

    public static void setSelectedItem(Bundle bundle, GSONNestedListSelection selected){
        bundle.putSerializable("SELECTIED_ITEM", selected);
    }

    // Result
    public NestedListSelectionIntent(GSONNestedListSelection selectedItem,
                                     String fieldName, Annotation step) {
        super(fieldName, step);

        putExtra("SELECTIED_ITEM", selectedItem);
    }
}
