/*
 * Camera view contract whose listener also reports the chosen field options and edits to a named
 * field's text.
 */
package app.presenter;

import com.norvatra.dragon.network.fields.AssetTypeFieldOptions;

import java.util.List;

public interface FieldOptionsView extends CameraView {

    interface FieldOptionsListener extends CameraActions {

        void onOptionsSelected(AssetTypeFieldOptions assetTypeField, List<String> items);

        void onOptionEdited(String gsonActiveFieldName, String editTextString);
    }
}
