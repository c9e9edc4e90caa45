/*
 * UI for a list-valued field: tapping the value opens a TrueSizeListAction seeded with the current
 * list, and the shown text is the field data's own display value.
 */
package com.norvatra.dragon.form;

import android.content.Context;
import android.view.View;

import app.presenter.FormView;
import app.ui.binding.TrueSizeListAction;

import java.util.List;

public abstract class AbstractListFieldUI extends AndroidAbstractFieldGenericUI {
    public AbstractListFieldUI(Context context, FormView presenter, String valueText, FieldBinding binding, String fieldName, List im100ColorList, boolean isReadOnly, boolean isMandatory) {
        super(context, valueText, binding, fieldName, presenter, im100ColorList, isReadOnly, isMandatory);
    }

    @Override
    protected View.OnClickListener createValueClickListener() {
        // The stored value is passed on as a raw List, so the field data must hold a list or this
        // cast throws.
        return new TrueSizeListAction(getFormPresenter(), getTitle(), getFieldName(), allowsMultiple(), (List) getBinding().getFieldData().getValue());
    }

    /**
     * Subclasses decide whether the list picker allows more than one selection.
     */
    abstract boolean allowsMultiple();

    @Override
    public String getDisplayText(FieldBinding binding) {
        return binding.getFieldData().getDisplayValue();
    }
}
