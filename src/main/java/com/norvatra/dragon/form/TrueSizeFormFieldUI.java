/*
 * A field for TrueSize captures with two provider actions, both keyed by this field's name: the
 * first calls requestTrueSizeIke with a localized action label, and the second calls
 * requestTrueSize. The display text is the field data's display value. Tapping the value opens a
 * TrueSizeListAction over the stored captures.
 */
package com.norvatra.dragon.form;

import android.content.Context;
import android.view.View;

import app.ui.binding.TrueSizeListAction;

import com.norvatra.dragon.R;
import com.norvatra.dragon.network.fieldData.TrueSizeFieldData;

import java.util.List;

import app.presenter.FormView;

/**
 * Form field UI for TrueSize captures.
 */
public class TrueSizeFormFieldUI extends AndroidAbstractFieldProvidableUI {
    public TrueSizeFormFieldUI(Context context, FormView presenter,
                               String fieldName, FieldBinding binding, String title,
                               List availableProviders, boolean hiddenUntilFlagged,
                               boolean required) {
        super(context, fieldName, binding, title, presenter, availableProviders, hiddenUntilFlagged,
            required);
    }

    @Override
    protected int getIconRes() {
        return R.drawable.ic_action;
    }

    @Override
    protected int getProviderOneDrawable() {
        return R.drawable.ic_truesize;
    }

    @Override
    protected ProviderSelector.ProviderAction getProviderOneClickListener() {
        // The label is resolved once per built action, and the field name each time the action
        // runs.
        final String actionText = getResources().getString(R.string.action_bar_action);
        return () -> getFormPresenter().requestTrueSizeIke(getFieldName(), actionText);
    }

    @Override
    protected String getProviderOneContentDescription() {
        return getResources().getString(R.string.provider_truesize_content_description);
    }

    @Override
    protected int getProviderTwoDrawable() {
        return R.drawable.ic_picture;
    }

    @Override
    protected ProviderSelector.ProviderAction getProviderTwoClickListener() {
        return () -> getFormPresenter().requestTrueSize(getFieldName());
    }

    @Override
    protected String getProviderTwoContentDescription() {
        return getResources().getString(R.string.provider_photo_content_description);
    }

    @Override
    public String getDisplayText(FieldBinding binding) {
        // The cast assumes the binding holds TrueSizeFieldData.
        return ((TrueSizeFieldData)binding.getFieldData()).getDisplayValue();
    }

    @Override
    protected boolean isRequiredVisible() {
        return getRequired();
    }

    @Override
    protected View.OnClickListener createValueClickListener() {
        // The field data's value is read when the listener is made and passed with the title, the
        // field name and a false flag; this raw cast does not check its element type.
        return new TrueSizeListAction(getFormPresenter(), getTitle(), getFieldName(), false,
            (List) ((TrueSizeFieldData) getBinding().getFieldData()).getValue());
    }
}
