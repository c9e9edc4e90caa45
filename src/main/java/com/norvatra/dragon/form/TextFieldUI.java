/*
 * Text field with two value sources: a QR code request to the presenter, or text editing opened
 * with this object as the ValueEditor, which a tap on the shown value also opens. Values given to
 * setValue are written to the binding, redisplayed and reported with a TEXT annotation. reset only
 * tells the presenter that the field state changed.
 */
package com.norvatra.dragon.form;

import app.ui.binding.ValueEditor;

import android.content.Context;
import android.view.View;

import com.norvatra.dragon.network.fieldData.TextFieldData;

import app.annotation.Annotation;

import java.util.List;

import app.presenter.FormView;

public class TextFieldUI extends AndroidAbstractFieldProvidableUI implements ValueEditor {

    public TextFieldUI(Context context,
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

    public void applyTextValue(String value) {
        // The binding is updated before the refresh and before getFieldData() is read for the
        // presenter, and the raw string, possibly null, is sent alongside.
        getBinding().setValue(value);
        refreshValueView();

        getFormPresenter().onFieldDataReady(createFieldData(), getBinding().getFieldData(), value);
    }

    @Override
    public void reset() {
        // Leaves the binding as it is; only a fresh TEXT annotation goes to onFieldStateChanged.
        getFormPresenter().onFieldStateChanged(createFieldData());
    }

    @Override
    public void setValue(Object o) {
        // A non-String argument throws ClassCastException.
        applyTextValue((String) o);
    }

    @Override
    public String getDisplayText(FieldBinding binding) {
        return ((TextFieldData) binding.getFieldData()).getDisplayValue();
    }

    @Override
    protected ProviderSelector.ProviderAction getProviderOneClickListener() {
        return () -> {
            getFormPresenter().requestQrCode(getFieldName());
        };
    }

    @Override
    protected String getProviderOneContentDescription() {
        return getResources().getString(2131886786);
    }

    @Override
    protected ProviderSelector.ProviderAction getProviderTwoClickListener() {
        return () -> {
            getFormPresenter().onTextFieldEvent(TextFieldUI.this, getFieldName(), getTitle());
        };
    }

    @Override
    protected String getProviderTwoContentDescription() {
        return getResources().getString(2131886784);
    }

    @Override
    protected boolean isRequiredVisible() {
        // Constant false, so the required flag passed in plays no part in this marker.
        return false;
    }

    @Override
    protected View.OnClickListener createValueClickListener() {
        return view -> {
            getFormPresenter().onTextFieldEvent(this, getFieldName(), getTitle());
        };
    }

    @Override
    protected int getIconRes() {
        return 2131230983;
    }

    @Override
    protected int getProviderOneDrawable() {
        return 2131231039;
    }

    @Override
    protected int getProviderTwoDrawable() {
        return 2131231036;
    }

    @Override
    public String getCurrentValue() {
        // With no value this gives an empty string, never null.
        if (((TextFieldData) getBinding().getFieldData()).hasValue()) {
            return ((TextFieldData) getBinding().getFieldData()).getValue();
        } else {
            return "";
        }
    }
}
