/*
 * Base view for one form field row, built as a LinearLayout. The constructor only stores
 * configuration. The final initialize method must be called afterwards: it inflates the subclass
 * layout into this view, binds child views with ButterKnife, sets the icon and title, and then
 * refreshes. refreshValueView runs on every redraw. It rebinds the subclass's listeners, toggles
 * the corrupt-capture icon, and either shows the value text or the required marker. Subclasses
 * supply the layout, icon, display text, required rule and listeners.
 */
package com.norvatra.dragon.form;

import com.norvatra.dragon.R;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.norvatra.dragon.network.fieldData.BaseFieldData;
import com.norvatra.dragon.network.fields.ProviderField;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import app.presenter.FormView;

public abstract class AndroidAbstractFieldUI<T extends FieldBinding> extends LinearLayout {
    /**
     * These view fields are filled by ButterKnife.bind inside initialize and are null before it.
     * corruptCaptureView may stay null when the layout lacks that view.
     */
    ImageView iconView;
    ImageView requiredFieldView;
    TextView titleView;
    TextView valueView;
    ImageView corruptCaptureView;

    private final String title;
    private final FieldBinding binding;
    private final String fieldName;
    private final FormView formPresenter;
    private final List<ProviderField> providerFields;
    private final boolean hideIfFlagged;
    private final boolean required;

    public AndroidAbstractFieldUI(Context context, String title, FieldBinding binding, String fieldName, FormView formPresenter, List<ProviderField> providerFields, boolean hideIfFlagged, boolean required) {
        super(context);
        this.title = title;
        this.binding = binding;
        this.fieldName = fieldName;
        this.formPresenter = formPresenter;
        this.providerFields = providerFields;
        this.hideIfFlagged = hideIfFlagged;
        this.required = required;
    }

    /**
     * True when any capture id of this field also appears in the presenter's corrupt set. For
     * example, captures {a, b} with corrupt {b} gives true. A null binding, presenter or field
     * data, or an empty or null corrupt set, gives false.
     */
    private boolean hasCorruptCapture() {
        if (binding == null || formPresenter == null) {
            return false;
        }
        Set<String> corruptCaptures = formPresenter.getCorruptCaptureIds();
        if (corruptCaptures == null || corruptCaptures.isEmpty()) {
            return false;
        }
        BaseFieldData fieldData = binding.getFieldData();
        if (fieldData == null) {
            return false;
        }
        return !Collections.disjoint(fieldData.getCaptureIds(), corruptCaptures);
    }

    /**
     * The null check keeps layouts without the corrupt_capture view working.
     */
    private void updateCorruptCaptureView() {
        if (corruptCaptureView == null) {
            return;
        }
        corruptCaptureView.setVisibility(hasCorruptCapture() ? View.VISIBLE : View.GONE);
    }

    /**
     * Linear scan that stops at the first matching type; a null provider list counts as having
     * none.
     */
    public boolean hasProviderType(ProviderField.Type type) {
        if (providerFields == null) {
            return false;
        }
        for (ProviderField field : providerFields) {
            if (field.getType() == type) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unchecked cast: a binding of the wrong type surfaces as a ClassCastException where the
     * caller uses it, not here.
     */
    protected T getBinding() {
        return (T) binding;
    }

    public String getFieldName() {
        return fieldName;
    }

    public FormView getFormPresenter() {
        return formPresenter;
    }

    public boolean getRequired() {
        return required;
    }

    public String getTitle() {
        return title;
    }

    /**
     * False when there is no binding; otherwise the field data decides.
     */
    public boolean hasValue() {
        return binding != null && binding.getFieldData().hasValue();
    }

    /**
     * Checking the flag also acts on it: when set, the row is hidden here and true is returned.
     */
    public boolean hideIfFlagged() {
        if (!hideIfFlagged) {
            return false;
        } else {
            setVisibility(View.GONE);
            return true;
        }
    }

    /**
     * bindActions runs first so listeners and subclass views match the current data before
     * visibility is decided.
     */
    public void refreshValueView() {
        bindActions();
        updateCorruptCaptureView();
        // With no value and no visible required rule, the required marker is left as it already
        // was.
        if (!hasValue()) {
            valueView.setVisibility(View.GONE);
            if (isRequiredVisible()) {
                // A new toast is created on each refresh, and tapping the icon shows the one from
                // the latest refresh.
                Toast toast = Toast.makeText(getContext(), R.string.required_field, Toast.LENGTH_LONG);
                requiredFieldView.setVisibility(View.VISIBLE);
                iconView.setOnClickListener(v -> toast.show());
            }
        } else {
            // Once a value exists, the marker is hidden and the icon's toast listener is removed.
            requiredFieldView.setVisibility(View.GONE);
            iconView.setOnClickListener(null);

            valueView.setVisibility(View.VISIBLE);
            valueView.setText(getDisplayText(binding));
            valueView.setOnClickListener(createValueClickListener());
        }
    }

    /**
     * The order matters: the layout must be inflated before ButterKnife.bind can find its views,
     * and binding must happen before the icon, title and refresh touch them.
     */
    public final void initialize() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflateLayout(inflater);
        ButterKnife.bind(this);
        iconView.setImageResource(getIconRes());
        titleView.setText(getTitle());
        refreshValueView();
    }

    public abstract String getDisplayText(FieldBinding binding);

    protected abstract int getIconRes();

    public abstract void inflateLayout(LayoutInflater inflater);

    protected abstract boolean isRequiredVisible();

    protected abstract View.OnClickListener createValueClickListener();

    public abstract void bindActions();
}
