/*
 * UI for anchor data, which is either a vector (distance and bearing) or a geographic location,
 * chosen by the value's collection tool. The same tool test drives both the tap handler and the
 * display text, so the two stay in step. Any other tool, or no value at all, gives no value click
 * handler and null text. The action listener is always a DataClickHandler for this field.
 */
package com.norvatra.dragon.form;

import app.ui.binding.FieldDataBinding;

import app.dragon.helpers.UnitFormatter;
import app.ui.binding.AnchorVectorClickHandler;
import app.ui.binding.DataClickHandler;
import app.ui.binding.LocationDialogListener;

import android.content.Context;
import android.view.View;

import com.norvatra.dragon.form.gson.data.GSONGeographicLocation;
import com.norvatra.dragon.form.gson.data.GSONLocationResult;
import com.norvatra.dragon.network.fieldData.VectorValue;
import com.norvatra.dragon.network.fieldData.anchors.AnchorFieldData;
import com.norvatra.dragon.network.fieldData.anchors.AnchorLocationValue;
import com.norvatra.dragon.network.fieldData.anchors.AnchorValue;
import com.norvatra.dragon.network.fieldData.anchors.AnchorVectorValue;
import com.norvatra.dragon.network.fieldData.providers.GpsProvider;
import com.norvatra.dragon.network.fieldData.providers.Provider;
import com.norvatra.dragon.network.fields.BaseField;
import com.norvatra.dragon.network.fields.ProviderField;

import geometry.UnitFormat;

import java.util.List;
import java.util.Locale;

import app.presenter.FormView;

public class AnchorFieldUI extends AndroidAbstractFieldGenericUI {
    public AnchorFieldUI(Context context, FormView presenter, String valueText, FieldDataBinding binding, String fieldName, List im100ColorList, boolean isReadOnly, boolean isMandatory) {
        super(context, valueText, binding, fieldName, presenter, im100ColorList, isReadOnly, isMandatory);
    }

    @Override
    protected View.OnClickListener createValueClickListener() {
        // With no stored value there is nothing to open, so tapping the value does nothing.
        if (!((AnchorFieldData)((FieldDataBinding)this.getBinding()).getFieldData()).hasValue()) {
            return null;
        } else {
            AnchorValue value = ((AnchorFieldData)((FieldDataBinding)this.getBinding()).getFieldData()).getValue();
            if (AnchorValue.AnchorCollectionTool.VECTOR.equals(value.getCollectionTool())) {
                // Vector anchors open a handler that also receives the capture ids held with the
                // anchor data.
                List captureIds = ((AnchorFieldData)((FieldDataBinding)this.getBinding()).getFieldData()).getCaptureIds();
                AnchorVectorValue vector = (AnchorVectorValue)value;
                return new AnchorVectorClickHandler(this.getFormPresenter(), captureIds, this.getFieldName(), BaseField.Type.ANCHOR, vector);
            } else if (AnchorValue.AnchorCollectionTool.LOCATION.equals(value.getCollectionTool())) {
                AnchorLocationValue location = (AnchorLocationValue)value;
                // The provider must be non-null here, because its type is read straight away.
                Provider provider = ((AnchorFieldData)((FieldDataBinding)this.getBinding()).getFieldData()).getProvider();
                GSONLocationResult result;
                // Only a GPS provider adds receiver details (module, fix, antenna height,
                // undulation, capture time) to the result; any other provider passes the location
                // alone.
                if (ProviderField.Type.GPS.equals(provider.getType())) {
                    GpsProvider gps = (GpsProvider)provider;
                    result = new GSONLocationResult(location, gps.getModule(), gps.getFix(), gps.getAntennaHeight(), gps.getUndulation(), gps.getCapturedAt());
                } else {
                    result = new GSONLocationResult(location);
                }

                return new LocationDialogListener(this.getFormPresenter(), result, this.getFieldName());
            } else {
                return null;
            }
        }
    }

    @Override
    protected View.OnClickListener createActionClickListener() {
        return new DataClickHandler(this.getContext(), this.getFormPresenter(), this.getFieldName());
    }

    public String formatAnchorText(FieldDataBinding binding) {
        if (!((AnchorFieldData)binding.getFieldData()).hasValue()) {
            return null;
        } else {
            AnchorValue value = ((AnchorFieldData)binding.getFieldData()).getValue();
            if (AnchorValue.AnchorCollectionTool.VECTOR.equals(value.getCollectionTool())) {
                // Gives text of the form "<distance> at <bearing>", with the distance in the
                // user's feet-or-meters setting and the bearing formatted as degrees.
                VectorValue vector = (VectorValue)((AnchorVectorValue)value);
                return String.format("%s at %s", UnitFormatter.formatFeetOrMeters(this.getContext(), vector.getDistance()), UnitFormat.formatDegrees(vector.getBearing()));
            } else if (AnchorValue.AnchorCollectionTool.LOCATION.equals(value.getCollectionTool())) {
                GSONGeographicLocation location = (GSONGeographicLocation)((AnchorLocationValue)value);
                // Locale.ENGLISH keeps a dot as the decimal mark on any device; five decimals
                // round, so 45.123456 and -73.9 give "45.12346, -73.90000".
                return String.format(Locale.ENGLISH, "%.5f, %.5f", location.getLatitude(), location.getLongitude());
            } else {
                return null;
            }
        }
    }

    @Override
    public String getDisplayText(FieldBinding binding) {
        // The binding passed in must be a FieldDataBinding, or the cast throws.
        return this.formatAnchorText((FieldDataBinding)binding);
    }

    @Override
    protected int getIconRes() {
        return 2131230975;
    }
}
