/*
 * Shows a location field with two capture routes, both keyed by the field name: the first provider
 * action asks the presenter for a GPS location, and the second calls requestTrueSizeForLocation.
 * The displayed text is the field data's own display value. Tapping the value builds a location
 * result from the stored field data and hands it to a LocationDialogListener. When the value came
 * from GPS, that result also carries the GPS provider's capture details. After each refresh, a
 * manually entered location on a required field keeps its required marker shown.
 */
package com.norvatra.dragon.form;

import app.ui.binding.LocationDialogListener;

import app.ui.binding.FieldDataBinding;

import android.content.Context;
import android.view.View;

import com.norvatra.dragon.R;
import com.norvatra.dragon.form.gson.data.GSONGeographicLocation;
import com.norvatra.dragon.form.gson.data.GSONLocationResult;
import com.norvatra.dragon.network.fieldData.LocationFieldData;
import com.norvatra.dragon.network.fieldData.providers.GpsProvider;
import com.norvatra.dragon.network.fieldData.providers.Provider;
import com.norvatra.dragon.network.fields.ProviderField;

import java.util.List;

import app.presenter.FormView;

/**
 * The UI for a form field that holds a location. It offers two providers: one captures the
 * location through the presenter, the other lets the user enter it.
 */
public class LocationFormFieldUI extends AndroidAbstractFieldProvidableUI {
    public LocationFormFieldUI(Context context, FormView presenter,
                               String fieldName, FieldDataBinding binding, String title,
                               List availableProviders, boolean hiddenUntilFlagged,
                               boolean required) {
        super(context, fieldName, binding, title, presenter, availableProviders, hiddenUntilFlagged,
            required);
    }

    @Override
    protected int getIconRes() {
        return R.drawable.ic_location;
    }

    @Override
    protected int getProviderOneDrawable() {
        return R.drawable.ic_gps_fixed;
    }

    @Override
    protected ProviderSelector.ProviderAction getProviderOneClickListener() {
        return () -> getFormPresenter().requestGpsLocation(getFieldName());
    }

    @Override
    protected String getProviderOneContentDescription() {
        return getResources().getString(R.string.provider_gps_content_description);
    }

    @Override
    protected int getProviderTwoDrawable() {
        return R.drawable.ic_location_on;
    }

    @Override
    protected ProviderSelector.ProviderAction getProviderTwoClickListener() {
        return () -> getFormPresenter().requestTrueSizeForLocation(getFieldName());
    }

    @Override
    protected String getProviderTwoContentDescription() {
        return getResources().getString(R.string.provider_location_content_description);
    }

    @Override
    public String getDisplayText(FieldBinding binding) {
        // The cast assumes callers pass the FieldDataBinding this field was built with.
        return formatLocation((FieldDataBinding) binding);
    }

    @Override
    public void refreshValueView() {
        // The marker check runs after super.refreshValueView(), so it overrides any visibility the
        // base class set.
        super.refreshValueView();
        // A manually provided location still shows the required marker when the field is required.
        if (((LocationFieldData) getBinding().getFieldData())
            .getProvider().getType().equals(ProviderField.Type.MANUAL)
            && isRequiredVisible()) {
            requiredFieldView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected boolean isRequiredVisible() {
        // Returns the required flag unchanged, without looking at the stored value.
        return getRequired();
    }

    @Override
    protected View.OnClickListener createValueClickListener() {
        // The location and provider are read now, so the listener holds a snapshot; a value stored
        // later needs a new listener before a tap shows it.
        GSONGeographicLocation location = ((LocationFieldData) getBinding().getFieldData()).getValue();
        Provider p = ((LocationFieldData) getBinding().getFieldData()).getProvider();
        GSONLocationResult locationResult;
        if (ProviderField.Type.GPS.equals(p.getType())) {
            // A GPS type is taken to mean the provider object is a GpsProvider; the cast throws
            // otherwise.
            GpsProvider provider = (GpsProvider) p;
            locationResult = new GSONLocationResult(location, provider.getModule(), provider.getFix(), provider.getAntennaHeight(), provider.getUndulation(), provider.getCapturedAt());
        } else {
            // Manual and every other non-GPS provider type pass only the coordinates.
            locationResult = new GSONLocationResult(location);
        }
        return new LocationDialogListener(getFormPresenter(), locationResult, getFieldName());
    }

    public String formatLocation(FieldDataBinding binding) {
        return ((LocationFieldData) binding.getFieldData()).getDisplayValue();
    }
}
