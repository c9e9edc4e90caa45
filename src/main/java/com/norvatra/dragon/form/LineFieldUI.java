/*
 * Line field whose two provider buttons ask the presenter for either a continuous or a manual line
 * capture for this field name. It does not implement ValueEditor. Display text is read straight
 * from LineFieldData, and tapping the value opens a LineClickHandler only once the data holds a
 * value.
 */
package com.norvatra.dragon.form;

import app.ui.binding.FieldDataBinding;

import android.content.Context;
import android.view.View;

import com.norvatra.dragon.network.fieldData.LineFieldData;

import java.util.List;

import app.presenter.FormView;

import app.ui.binding.LineClickHandler;

public class LineFieldUI extends AndroidAbstractFieldProvidableUI {

    public LineFieldUI(Context context,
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

    @Override
    public String getDisplayText(FieldBinding binding) {
        // Formats the binding passed in, which need not be this field's own binding.
        return formatLineValue((FieldDataBinding) binding);
    }

    @Override
    protected ProviderSelector.ProviderAction getProviderOneClickListener() {
        return () -> {
            getFormPresenter().requestLineContinuous(getFieldName());
        };
    }

    @Override
    protected String getProviderOneContentDescription() {
        return getResources().getString(2131886430);
    }

    @Override
    protected ProviderSelector.ProviderAction getProviderTwoClickListener() {
        return () -> {
            getFormPresenter().requestLineManual(getFieldName());
        };
    }

    @Override
    protected String getProviderTwoContentDescription() {
        return getResources().getString(2131886429);
    }

    @Override
    protected boolean isRequiredVisible() {
        // Returns false whatever required flag was given to the constructor.
        return false;
    }

    @Override
    protected View.OnClickListener createValueClickListener() {
        // With no value yet there is nothing to open, so null is returned instead of a handler.
        if (!((LineFieldData) ((FieldDataBinding) getBinding()).getFieldData()).hasValue()) {
            return null;
        }
        return new LineClickHandler(getFormPresenter(), getFieldName());
    }

    public String formatLineValue(FieldDataBinding binding) {
        // The cast assumes the binding holds LineFieldData; any other data type throws
        // ClassCastException.
        return ((LineFieldData) binding.getFieldData()).getDisplayValue();
    }

    @Override
    protected int getIconRes() {
        return 2131230984;
    }

    @Override
    protected int getProviderOneDrawable() {
        return 2131231038;
    }

    @Override
    protected int getProviderTwoDrawable() {
        return 2131231041;
    }
}
