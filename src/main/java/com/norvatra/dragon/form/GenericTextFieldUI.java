/*
 * Plain text field built on the generic, non-provider field base. Tapping either the value or the
 * action control asks the presenter to start text editing for this field, passing this object as
 * the ValueEditor. A new value arrives through setValue, is written to the binding, redisplayed
 * and reported to the presenter with a TEXT annotation. reset only notifies the presenter and
 * leaves the binding untouched.
 */
package com.norvatra.dragon.form;

import app.ui.binding.ValueEditor;

import android.content.Context;
import android.view.View;

import com.norvatra.dragon.network.fieldData.TextFieldData;

import app.annotation.Annotation;

import java.util.List;

import app.presenter.FormView;

public class GenericTextFieldUI extends AndroidAbstractFieldGenericUI implements ValueEditor {

    public GenericTextFieldUI(Context context,
                              FormView fp,
                              String field,
                              FieldBinding binding,
                              String title,
                              List providers,
                              boolean required,
                              boolean hideIfFlagged) {

        super(context, field, binding, title, fp, providers, required,
                hideIfFlagged);
    }

    private Annotation createFieldData() {
        return new Annotation(Annotation.Type.TEXT, getFieldName());
    }

    @Override
    public void reset() {
        getFormPresenter().onFieldStateChanged(createFieldData());
    }

    @Override
    public void setValue(Object o) {
        // The cast is unchecked, so a non-String argument throws ClassCastException, while null
        // passes on to applyTextValue.
        applyTextValue((String) o);
    }

    @Override
    public String getDisplayText(FieldBinding binding) {
        return ((TextFieldData) binding.getFieldData()).getDisplayValue();
    }

    @Override
    protected View.OnClickListener createValueClickListener() {
        return view -> {
            getFormPresenter().onTextFieldEvent(this, getFieldName(), getTitle());
        };
    }

    @Override
    protected View.OnClickListener createActionClickListener() {
        return view -> {
            getFormPresenter().onTextFieldEvent(this, getFieldName(), getTitle());
        };
    }

    /**
     * The binding is written first, so the refresh and the getFieldData() read for
     * onFieldDataReady both come after the update; the raw string, possibly null, is sent
     * alongside.
     */
    public void applyTextValue(String value) {
        getBinding().setValue(value);
        refreshValueView();

        getFormPresenter().onFieldDataReady(createFieldData(), getBinding().getFieldData(), value);
    }

    @Override
    public String getCurrentValue() {
        // Gives an empty string rather than null when the field data reports no value.
        if (((TextFieldData) getBinding().getFieldData()).hasValue()) {
            return ((TextFieldData) getBinding().getFieldData()).getValue();
        } else {
            return "";
        }
    }

    @Override
    protected int getIconRes() {
        return 2131230983;
    }
}
