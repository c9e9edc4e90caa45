/*
 * Edits an orientation angle that comes from a back-bearing request or from manual entry. Provider
 * two, and taps on a manual value, call onSignatureFieldEvent with this editor. A chosen angle
 * returns through setValue, which stores it with a fresh ManualProvider, refreshes the view and
 * reports it to the presenter. Display format and tap behavior depend on the stored provider type.
 * bindActions adds an info button that opens an info dialog.
 */
package com.norvatra.dragon.form;

import app.ui.binding.ValueEditor;

import app.ui.binding.FieldDataBinding;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.norvatra.dragon.R;
import com.norvatra.dragon.network.fieldData.OrientationFieldData;
import com.norvatra.dragon.network.fieldData.providers.ManualProvider;
import com.norvatra.dragon.network.fieldData.providers.Provider;
import com.norvatra.dragon.network.fields.ProviderField;

import app.annotation.Annotation;

import geometry.UnitFormat;

import java.util.List;

import app.presenter.FormView;

/**
 * A form field that holds an orientation value.
 */
public class OrientationFormFieldUI extends AndroidAbstractFieldProvidableUI
    implements ValueEditor {

    public OrientationFormFieldUI(Context context, FormView presenter,
                                  String fieldName, FieldDataBinding binding, String title,
                                  List availableProviders, boolean usesFeet, boolean required) {
        super(context, fieldName, binding, title, presenter, availableProviders, usesFeet, required);
    }

    private Annotation createOrientationRequest() {
        // Each call builds a new ORIENTATION annotation marked MANUAL, used by both the data-ready
        // and the state-changed notifications.
        return new Annotation(Annotation.Type.ORIENTATION, getFieldName(),
            ProviderField.Type.MANUAL);
    }

    public String formatOrientation(FieldDataBinding binding) {
        if (!((OrientationFieldData) binding.getFieldData()).hasValue()) return null;
        Provider p = ((OrientationFieldData) binding.getFieldData()).getProvider();
        Double value = ((OrientationFieldData) binding.getFieldData()).getValue();

        // Bearing and back-bearing values use the radians format and manual values use whole
        // degrees; other types give null, as an empty field does.
        switch (p.getType()) {
            case BACKBEARING:
            case BEARING:
                return UnitFormat.formatRadians(value);
            case MANUAL:
                return UnitFormat.formatWholeDegrees(value);
        }
        return null;
    }

    public void setOrientation(Double orientation) {
        ((FieldDataBinding) getBinding()).setValueWithProvider(orientation, new ManualProvider());
        refreshValueView();
        String angleStr = null;
        // A value of 90.0 is sent as "90.0".
        if (orientation != null)
            angleStr = Double.toString(orientation);
        getFormPresenter().onFieldDataReady(createOrientationRequest(),
            ((FieldDataBinding) getBinding()).getFieldData(), angleStr);
    }

    @Override
    public void reset() {
        // Only notifies the presenter; the stored angle is not touched.
        getFormPresenter().onFieldStateChanged(createOrientationRequest());
    }

    @Override
    public void setValue(Object o) {
        setOrientation((Double) o);
    }

    @Override
    protected int getIconRes() {
        return R.drawable.ic_compass;
    }

    @Override
    protected int getProviderOneDrawable() {
        return R.drawable.ic_assignment_white;
    }

    @Override
    protected ProviderSelector.ProviderAction getProviderOneClickListener() {
        final String actionLabel = getResources().getString(R.string.action_bar_label_num);
        // The label is resolved when the action is built, and the field name is read when it runs.
        return () -> getFormPresenter().requestBackBearing(getFieldName(), actionLabel);
    }

    @Override
    protected String getProviderOneContentDescription() {
        return getResources().getString(R.string.provider_req_content_description);
    }

    @Override
    protected int getProviderTwoDrawable() {
        return R.drawable.ic_keyboard_white;
    }

    @Override
    protected ProviderSelector.ProviderAction getProviderTwoClickListener() {
        return () -> getFormPresenter().onSignatureFieldEvent(this, getFieldName(), getTitle());
    }

    @Override
    protected String getProviderTwoContentDescription() {
        return getResources().getString(R.string.provider_manual_content_description);
    }

    @Override
    public String getDisplayText(FieldBinding binding) {
        return formatOrientation((FieldDataBinding) binding);
    }

    @Override
    protected boolean isRequiredVisible() {
        return getRequired();
    }

    @Override
    protected View.OnClickListener createValueClickListener() {
        Provider p = ((OrientationFieldData) getBinding().getFieldData()).getProvider();
        // Only a manually entered angle gets a tap listener; every other provider type returns
        // null.
        switch (p.getType()) {
            case MANUAL:
                return view -> getFormPresenter().onSignatureFieldEvent(OrientationFormFieldUI.this,
                    getFieldName(), getTitle());
        }
        return null;
    }

    @Override
    public void bindActions() {
        // The base wiring runs first. The info action is then stored, and ProviderSelector shows
        // the info button only from its next showOverlay call.
        super.bindActions();

        providerSelector.setInfoButton(() -> {
            View infoDialog = LayoutInflater.from(getContext()).inflate(R.layout.dialog_info_orientation, null);
            AlertDialog dialog = new AlertDialog
                .Builder(getContext())
                .setView(infoDialog)
                .create();
            // The OK button in the inflated layout dismisses this dialog instance.
            infoDialog.findViewById(R.id.dialog_ok).setOnClickListener(view -> dialog.dismiss());
            dialog.show();
            // The window is sized after show() because the dialog applies its own window layout
            // when shown; this call makes it full width, with height fitted to the content.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        });
    }

    @Override
    protected boolean supportsClear() {
        return true;
    }

    /**
     * Clearing stores null under a ManualProvider, so a cleared field reads as manual with no
     * value.
     */
    @Override
    protected void onClearing() {
        ((FieldDataBinding) getBinding()).setValueWithProvider(null, new ManualProvider());
    }

    @Override
    public Double getCurrentValue() {
        Provider p = ((OrientationFieldData) getBinding().getFieldData()).getProvider();
        Double value = ((OrientationFieldData) getBinding().getFieldData()).getValue();

        if (ProviderField.Type.MANUAL != p.getType()) {
            // An angle captured by a provider is not offered as the current value.
            return null;
        }

        return value;
    }
}
