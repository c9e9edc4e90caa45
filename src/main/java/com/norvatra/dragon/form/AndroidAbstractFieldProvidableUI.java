/*
 * Field row whose input comes from a selector with two provider choices and an optional clear
 * button. bindActions pushes each provider's drawable, content description and action into the
 * selector. It adds a clear action only when the subclass allows clearing and the field currently
 * holds a value. Clearing asks for confirmation when the field data has capture ids. It then lets
 * the subclass reset its data in onClearing, redraws the row and reports the old field data to the
 * presenter.
 */
package com.norvatra.dragon.form;

import com.norvatra.dragon.R;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;


import com.norvatra.dragon.network.fieldData.BaseFieldData;
import com.norvatra.dragon.network.fields.ProviderField;

import java.util.List;

import app.presenter.FormView;

public abstract class AndroidAbstractFieldProvidableUI<T extends FieldBinding> extends AndroidAbstractFieldUI<T> {
    /**
     * Set by the generated binding; null before initialize binds views and after unbind.
     */
    ProviderSelector providerSelector;

    public AndroidAbstractFieldProvidableUI(Context context, String title, FieldBinding binding, String fieldName, FormView formPresenter, List<ProviderField> providerFields, boolean hideIfFlagged, boolean required) {
        super(context, title, binding, fieldName, formPresenter, providerFields, hideIfFlagged, required);
    }

    /**
     * With no capture ids the value is cleared at once; otherwise the dialog's delete button
     * clears it and cancel leaves everything unchanged.
     */
    private void confirmClear() {
        if (getBinding().getFieldData().getCaptureIds().isEmpty()) {
            clearValue();
        } else {
            new AlertDialog.Builder(getContext()).setTitle(R.string.clear_field_value_title)
                    .setMessage(R.string.clear_field_value_message)
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.delete, (dialog, which) -> clearValue())
                    .show();
        }
    }

    @Override
    public void inflateLayout(LayoutInflater inflater) {
        inflater.inflate(R.layout.field_providable, this);
    }

    @Override
    public void bindActions() {
        providerSelector.setProviderOne(getProviderOneDrawable(),
                getProviderOneContentDescription(),
                getProviderOneClickListener());

        providerSelector.setProviderTwo(getProviderTwoDrawable(),
                getProviderTwoContentDescription(),
                getProviderTwoClickListener());

        // Stays null unless clearing is offered, and that null is what the selector receives, so
        // it is recomputed on every bind.
        ProviderSelector.ProviderAction clearAction = null;
        if (supportsClear() && hasValue()) {
            clearAction = () -> confirmClear();
        }
        providerSelector.setClearButton(clearAction);
    }

    /**
     * Returns early on an empty field, so the presenter is never asked to delete data that holds
     * no value.
     */
    protected void clearValue() {
        if (!hasValue()) {
            return;
        }
        // Read before onClearing runs, so the presenter receives the object bound at this moment
        // even if onClearing replaces it.
        BaseFieldData fieldData = getBinding().getFieldData();
        onClearing();
        // refreshValueView calls bindActions again, so the clear button is re-evaluated and drops
        // out once hasValue turns false.
        refreshValueView();
        getFormPresenter().onDeleteFieldData(fieldData);
    }

    /**
     * Defaults to false, so no clear button appears unless a subclass overrides this.
     */
    protected boolean supportsClear() {
        return false;
    }

    /**
     * Hook for subclasses to reset their value before the row redraws; the default does nothing.
     */
    protected void onClearing() {

    }

    protected abstract ProviderSelector.ProviderAction getProviderOneClickListener();

    protected abstract String getProviderOneContentDescription();

    protected abstract int getProviderOneDrawable();

    protected abstract ProviderSelector.ProviderAction getProviderTwoClickListener();

    protected abstract String getProviderTwoContentDescription();

    protected abstract int getProviderTwoDrawable();
}
