package app.presenter;

import com.norvatra.dragon.form.gson.data.GSONNestedListSelection;
import com.norvatra.dragon.network.fields.NestedListFieldOptions;

import java.util.List;

/**
 * Camera-based view for choosing from a nested list.
 */
public interface NestedListSelectionContract extends CameraView {

    interface NestedListSelectionCallback extends CameraView.CameraActions {

        void onSelected(GSONNestedListSelection mainPair);

        /**
         * Gets the full options and the subset that passed the current filter.
         */
        void onOptionsLoaded(NestedListFieldOptions options, List filteredOptions);

        void onSelectionTextChanged(GSONNestedListSelection gsonNestedListSelection, String name);

    }

}
