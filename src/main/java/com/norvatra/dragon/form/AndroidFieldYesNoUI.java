/*
 * Field row for a yes/no value shown with a switch. The switch state comes from the YesNoFieldData
 * on each bind, and tapping the value text flips the switch. A switch change writes the new value
 * into the binding, redraws the row and tells the presenter.
 */
package com.norvatra.dragon.form;

import com.norvatra.dragon.R;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Switch;


import com.norvatra.dragon.network.fieldData.YesNoFieldData;
import com.norvatra.dragon.network.fields.ProviderField;

import java.util.List;

import app.presenter.FormView;

public class AndroidFieldYesNoUI extends AndroidAbstractFieldUI<FieldBinding> {
    Switch actionSwitch;

    public AndroidFieldYesNoUI(Context context, FormView formPresenter, String title, FieldBinding binding, String fieldName, List<ProviderField> providerFields, boolean hideIfFlagged, boolean required) {
        super(context, title, binding, fieldName, formPresenter, providerFields, hideIfFlagged, required);
    }

    @Override
    public String getDisplayText(FieldBinding binding) {
        return ((YesNoFieldData) binding.getFieldData()).getDisplayValue();
    }

    @Override
    public void inflateLayout(LayoutInflater inflater) {
        inflater.inflate(R.layout.field_yes_no, this);
    }

    @Override
    protected boolean isRequiredVisible() {
        return getRequired();
    }

    @Override
    protected OnClickListener createValueClickListener() {
        return view -> actionSwitch.toggle();
    }

    @Override
    public void bindActions() {
        // Cleared so the switch carries no label of its own beside the row title.
        actionSwitch.setText(null);
        // The state is set before the new listener is installed. On a rebind the previous listener
        // is still attached here, but it only fires if the switch and stored value differ.
        actionSwitch.setChecked(((YesNoFieldData) getBinding().getFieldData()).getValue());
        // The value is stored first, then refreshValueView redraws and reinstalls this listener,
        // and the presenter is told last with the updated data.
        actionSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            getBinding().setValue(isChecked);
            refreshValueView();
            getFormPresenter().onYesNoChanged(getFieldName(), (YesNoFieldData) getBinding().getFieldData());
        });
    }

    @Override
    protected int getIconRes() {
        return R.drawable.ic_toggle_off_grey_24dp;
    }
}
