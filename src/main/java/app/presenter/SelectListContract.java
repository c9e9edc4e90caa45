/*
 * Nests View2 inside the camera view contract, adding calls to show a field's chosen list value
 * and the options with their filter values.
 */
package app.presenter;

import com.norvatra.dragon.network.fieldData.ListValue;
import com.norvatra.dragon.network.fields.SelectListFieldOptions;

import java.util.List;

public interface SelectListContract extends CameraView {
    interface View2 extends CameraActions {

        void showSelectedValue(ListValue selectedValue, String fieldName);

        void showOptions(SelectListFieldOptions options, List<String> filterValues);
    }
}
