/*
 * Declares callbacks a nested list selection screen exposes: show the selection, show filtered
 * options, and finish with a selection for a named field.
 */
package app.presenter;

import com.norvatra.dragon.form.gson.data.GSONNestedListSelection;
import com.norvatra.dragon.network.fields.NestedListFieldOptions;

import java.util.List;

public interface NestedListSelectionContract extends CameraView {

    interface Callback extends CameraView.CameraActions {

        void showSelection(GSONNestedListSelection selection);

        void showOptions(NestedListFieldOptions options, List<String> filteredOptions);

        void finishWithSelection(GSONNestedListSelection selection, String fieldName);

    }

}
