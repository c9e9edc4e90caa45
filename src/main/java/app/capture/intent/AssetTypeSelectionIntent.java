/*
 * Passes an asset-type choice between a form field and AssetTypeSelectionActivity. The request
 * constructor stores the field's options and the previously selected values, and the result
 * constructor stores only the chosen item. The static helpers read and write the same keys on a
 * Bundle, so they work on an intent's extras as well as on any other Bundle a caller fills.
 */
package app.capture.intent;

import android.content.Context;
import android.os.Bundle;

import com.norvatra.dragon.network.fields.AssetTypeFieldOptions;
import com.norvatra.dragon.ui.AssetTypeSelectionActivity;

import app.annotation.Annotation;

import java.util.ArrayList;

/**
 * Bundle extras:
 * <ul>
 *     <li>OPTIONS: AssetTypeFieldOptions object.</li>
 *     <li>LAST_SELECTED: List<String> object</li>
 * </ul>
 *
 * Return result extras:
 * <ul>
 *     <li>SELECTIED_ITEM: String.</li>
 * </ul>
 */
public class AssetTypeSelectionIntent extends SelectionCaptureIntent {
    // Request
    public AssetTypeSelectionIntent(Context packageContext, AssetTypeFieldOptions options, ArrayList<String> lastSelected,
                                    String fieldName, Annotation step) {
        super(packageContext, AssetTypeSelectionActivity.class, fieldName, step);

        putExtra("OPTIONS", options);
        // Written as an ArrayList of strings and read back by getLastSelected with
        // getStringArrayList.
        putExtra("LAST_SELECTED", lastSelected);
    }

    public static ArrayList<String> getLastSelected(Bundle bundle){
        return bundle.getStringArrayList("LAST_SELECTED");
    }

    public static AssetTypeFieldOptions getOptions(Bundle bundle){
        return (AssetTypeFieldOptions) bundle.getSerializable("OPTIONS");
    }

    public static String getSelectedItem(Bundle bundle){
        // Null on a request bundle, which never sets SELECTIED_ITEM.
        return bundle.getString("SELECTIED_ITEM");
    }

    public static void setOptions(Bundle bundle, AssetTypeFieldOptions options){
        bundle.putSerializable("OPTIONS", options);
    }

    public static void setSelectedItem(Bundle bundle, String selected){
        bundle.putString("SELECTIED_ITEM", selected);
    }

    // Result
    public AssetTypeSelectionIntent(String selectedItem,
                                     String fieldName, Annotation step) {
        super(fieldName, step);

        // Uses the same SELECTIED_ITEM key as getSelectedItem and setSelectedItem, so all three
        // must change together.
        putExtra("SELECTIED_ITEM", selectedItem);
    }
}
