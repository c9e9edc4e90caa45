/*
 * Height field with two value sources: one asks the presenter to capture a height, the other opens
 * manual entry through a radio-style event with this object as the ValueEditor. Manual values go
 * through setValue to applyHeightValue, which stores them with a ManualProvider, refreshes the
 * view and reports them to the presenter. How a tap on the shown value behaves, and whether
 * getCurrentValue returns anything, both depend on the provider type stored in the field data.
 */
package com.norvatra.dragon.form;

import app.ui.binding.ValueEditor;
import app.ui.binding.ListClickHandler;

import app.dragon.helpers.UnitFormatter;

import app.ui.binding.FieldDataBinding;

import android.content.Context;
import android.view.View;

import com.norvatra.dragon.network.fieldData.HeightFieldData;
import com.norvatra.dragon.network.fieldData.providers.ManualProvider;
import com.norvatra.dragon.network.fieldData.providers.Provider;
import com.norvatra.dragon.network.fields.BaseField;
import com.norvatra.dragon.network.fields.ProviderField;

import app.annotation.Annotation;

import java.util.List;

import app.presenter.FormView;

public class HeightFieldUI extends AndroidAbstractFieldProvidableUI implements ValueEditor {

    public HeightFieldUI(Context context,
                         FormView fp,
                         String field,
                         FieldDataBinding binding,
                         String title,
                         List providers,
                         boolean required,
                         boolean hideIfFlagged) {

        super(context, field, binding, title, fp, providers, required,
                hideIfFlagged);
    }

    /**
     * Each annotation built here is tagged MANUAL, matching the ManualProvider that
     * applyHeightValue attaches.
     */
    private Annotation createHeightData() {
        return new Annotation(Annotation.Type.HEIGHT,
                getFieldName(), ProviderField.Type.MANUAL);
    }

    public String formatHeight(FieldDataBinding binding) {
        // With no value the result is null instead of formatted text; otherwise the Double is
        // unboxed and formatted against this view's context.
        if (!((HeightFieldData) binding.getFieldData()).hasValue()) {
            return null;
        }

        return UnitFormatter.formatFeetOrMeters(getContext(),
                ((HeightFieldData) binding.getFieldData()).getValue().doubleValue());
    }

    public void applyHeightValue(Double value) {
        ((FieldDataBinding) getBinding()).setValueWithProvider(value, new ManualProvider());
        refreshValueView();

        // Text form of the value for the presenter, e.g. 1.5 becomes "1.5"; a null value sends
        // null text, while the binding still gets a ManualProvider.
        String text = value == null ? null : Double.toString(value.doubleValue());
        getFormPresenter().onFieldDataReady(createHeightData(),
                ((FieldDataBinding) getBinding()).getFieldData(), text);
    }

    @Override
    public void reset() {
        getFormPresenter().onFieldStateChanged(createHeightData());
    }

    @Override
    public void setValue(Object o) {
        // A non-Double argument throws ClassCastException; null goes on to applyHeightValue.
        applyHeightValue((Double) o);
    }

    @Override
    public String getDisplayText(FieldBinding binding) {
        return formatHeight((FieldDataBinding) binding);
    }

    @Override
    protected ProviderSelector.ProviderAction getProviderOneClickListener() {
        return () -> {
            getFormPresenter().requestHeight(getFieldName());
        };
    }

    @Override
    protected String getProviderOneContentDescription() {
        return getResources().getString(2131886788);
    }

    @Override
    protected ProviderSelector.ProviderAction getProviderTwoClickListener() {
        return () -> {
            getFormPresenter().onRadioFieldEvent(HeightFieldUI.this, getFieldName(), getTitle());
        };
    }

    @Override
    protected String getProviderTwoContentDescription() {
        return getResources().getString(2131886784);
    }

    @Override
    protected boolean isRequiredVisible() {
        // Unlike the text and line fields, the required marker follows the required flag given to
        // the constructor.
        return getRequired();
    }

    @Override
    protected View.OnClickListener createValueClickListener() {

        ProviderField.Type providerType = ((HeightFieldData) ((FieldDataBinding) getBinding()).getFieldData())
                .getProvider().getType();

        // MANUAL values reopen manual entry, SPANHEIGHT values open a list handler over the
        // capture ids stored with the data, and any other provider type gets a null listener.
        switch (providerType) {
            case MANUAL:
                return view -> {
                    getFormPresenter().onRadioFieldEvent(this, getFieldName(), getTitle());
                };
            case SPANHEIGHT:
                List<String> captureIds = ((HeightFieldData) ((FieldDataBinding) getBinding()).getFieldData())
                        .getCaptureIds();
                return new ListClickHandler(getFormPresenter(),
                        captureIds, getFieldName(), BaseField.Type.HEIGHT);
        }
        return null;
    }

    @Override
    protected int getIconRes() {
        return 2131230989;
    }

    @Override
    protected int getProviderOneDrawable() {
        return 2131231040;
    }

    @Override
    protected int getProviderTwoDrawable() {
        return 2131231036;
    }

    @Override
    public Double getCurrentValue() {
        Provider provider = ((HeightFieldData) ((FieldDataBinding) getBinding()).getFieldData()).getProvider();
        Double value = ((HeightFieldData) ((FieldDataBinding) getBinding()).getFieldData()).getValue();
        // Only manually entered heights are handed back for editing; a height from any other
        // provider gives null even when a value is stored.
        if (ProviderField.Type.MANUAL != provider.getType()) {
            return null;
        } else {
            return value;
        }
    }
}
