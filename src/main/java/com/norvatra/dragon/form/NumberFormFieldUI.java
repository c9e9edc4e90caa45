/*
 * Edits a numeric field that a provider fills or the user types. Provider one requests SAG when
 * that type is available and a back-bearing number otherwise. Provider two, and taps on a manual
 * value, raise onCheckFieldEvent with this editor. Formatting and the tap listener both follow the
 * provider type of the stored value. Manual entries arrive through setValue, are stored with a
 * fresh ManualProvider and are reported to the presenter.
 */
package com.norvatra.dragon.form;

import app.ui.binding.ValueEditor;
import app.ui.binding.ListClickHandler;

import app.dragon.helpers.UnitFormatter;

import app.ui.binding.FieldDataBinding;

import android.content.Context;
import android.view.View;

import com.norvatra.dragon.R;
import com.norvatra.dragon.network.fieldData.NumberFieldData;
import com.norvatra.dragon.network.fieldData.providers.ManualProvider;
import com.norvatra.dragon.network.fieldData.providers.Provider;
import com.norvatra.dragon.network.fields.BaseField;
import com.norvatra.dragon.network.fields.ProviderField;

import app.annotation.Annotation;

import geometry.UnitFormat;

import java.util.List;

import app.presenter.FormView;

public class NumberFormFieldUI extends AndroidAbstractFieldProvidableUI
    implements ValueEditor {

    public NumberFormFieldUI(Context context, FormView presenter,
                             String fieldName, FieldDataBinding binding, String title,
                             List availableProviders, boolean usesFeet,
                             boolean required) {
        super(context, fieldName, binding, title, presenter, availableProviders, usesFeet, required);
    }

    private Annotation createNumberRequest() {
        // Each call makes a new NUMBER annotation marked MANUAL for this field; it is used for
        // both data-ready and state-changed notifications.
        return new Annotation(Annotation.Type.NUMBER, getFieldName(), ProviderField.Type.MANUAL);
    }

    public String formatNumber(FieldDataBinding binding) {
        // An empty field gives null rather than a formatted zero.
        if (!((NumberFieldData) binding.getFieldData()).hasValue()) return null;
        Provider p = ((NumberFieldData) binding.getFieldData()).getProvider();
        Double value = ((NumberFieldData) binding.getFieldData()).getValue();

        // A SAG value goes through the feet-or-meters formatter, a back-bearing value through the
        // radians formatter and a manual value through the plain number format; any other provider
        // type falls out of the switch and yields null.
        switch (p.getType()) {
            case SAG:
                return UnitFormatter.formatFeetOrMeters(getContext(), value);
            case BACKBEARING:
                return UnitFormat.formatRadians(value);
            case MANUAL:
                return UnitFormat.formatNumber(value);
        }
        return null;
    }

    public void setNumber(Double value) {
        // A null value clears the field and returns early, so the presenter gets no data-ready
        // call from this path.
        if (value == null) {
            clearValue();
            return;
        }
        ((FieldDataBinding) getBinding()).setValueWithProvider(value, new ManualProvider());
        refreshValueView();
        // The presenter receives the stored field data plus the text from Double.toString, so 12.5
        // is sent as "12.5".
        getFormPresenter().onFieldDataReady(createNumberRequest(),
            ((FieldDataBinding) getBinding()).getFieldData(), Double.toString(value));
    }

    @Override
    public void reset() {
        // Only notifies the presenter; the bound value is left as it is.
        getFormPresenter().onFieldStateChanged(createNumberRequest());
    }

    @Override
    public void setValue(Object o) {
        // A non-Double argument throws ClassCastException, while null passes the cast and clears
        // the field.
        setNumber((Double) o);
    }

    @Override
    protected int getIconRes() {
        return R.drawable.ic_number;
    }

    @Override
    protected int getProviderOneDrawable() {
        // Icon, action and content description all use the same hasProviderType(SAG) test, so they
        // must change together to stay matched.
        if (hasProviderType(ProviderField.Type.SAG)) {
            return R.drawable.ic_settings_input_antenna;
        }
        return R.drawable.ic_assignment_white;
    }

    @Override
    protected ProviderSelector.ProviderAction getProviderOneClickListener() {
        // The label is resolved when the action is made, and the field name when the action runs.
        final String actionLabel = getResources().getString(R.string.action_bar_number);
        if (hasProviderType(ProviderField.Type.SAG)) {
            return () -> getFormPresenter().requestSag(getFieldName(), actionLabel);
        } else {
            return () -> getFormPresenter().requestBackBearingNumber(getFieldName(), actionLabel);
        }
    }

    @Override
    protected String getProviderOneContentDescription() {
        if (hasProviderType(ProviderField.Type.SAG)) {
            return getResources().getString(R.string.provider_laser_content_description);
        }
        return getResources().getString(R.string.provider_req_content_description);
    }

    @Override
    protected int getProviderTwoDrawable() {
        return R.drawable.ic_keyboard_white;
    }

    @Override
    protected ProviderSelector.ProviderAction getProviderTwoClickListener() {
        // Passes this editor to the presenter, along with the field name and title.
        return () -> getFormPresenter().onCheckFieldEvent(this, getFieldName(), getTitle());
    }

    @Override
    protected String getProviderTwoContentDescription() {
        return getResources().getString(R.string.provider_manual_content_description);
    }

    @Override
    public String getDisplayText(FieldBinding binding) {
        return formatNumber((FieldDataBinding) binding);
    }

    @Override
    protected boolean isRequiredVisible() {
        return getRequired();
    }

    @Override
    protected View.OnClickListener createValueClickListener() {
        Provider p = ((NumberFieldData) getBinding().getFieldData()).getProvider();
        // A SAG value opens the list of its capture ids, a manual value reopens manual entry, and
        // any other type gets no listener.
        switch (p.getType()) {
            case SAG:
                return new ListClickHandler(getFormPresenter(), p.getCaptureIds(),
                    getFieldName(), BaseField.Type.NUMBER);
            case MANUAL:
                return view -> getFormPresenter().onCheckFieldEvent(NumberFormFieldUI.this, getFieldName(),
                    getTitle());
        }
        return null;
    }

    @Override
    protected boolean supportsClear() {
        return true;
    }

    @Override
    protected void onClearing() {
        ((FieldDataBinding) getBinding()).setValueWithProvider(null, new ManualProvider());
    }

    @Override
    public Double getCurrentValue() {
        Provider p = ((NumberFieldData) getBinding().getFieldData()).getProvider();
        Double value = ((NumberFieldData) getBinding().getFieldData()).getValue();

        // Only a hand-entered value counts as current; a value captured by a provider yields null.
        if (ProviderField.Type.MANUAL != p.getType()) {
            return null;
        }

        return value;
    }
}
