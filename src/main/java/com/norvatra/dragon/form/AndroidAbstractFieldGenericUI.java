/*
 * Gives a form field row a single action button. It inflates the generic field layout and shows
 * the required marker whenever the field is required. Each bindActions call attaches a fresh
 * listener that the subclass builds.
 */
package com.norvatra.dragon.form;

import com.norvatra.dragon.R;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;


import com.norvatra.dragon.network.fields.ProviderField;

import java.util.List;

import app.presenter.FormView;

public abstract class AndroidAbstractFieldGenericUI<T extends FieldBinding> extends AndroidAbstractFieldUI<T> {
    /**
     * Filled by the generated binding during initialize. It is null before then and again after
     * unbind, so bindActions only works in between.
     */
    View actionButton;

    public AndroidAbstractFieldGenericUI(Context context, String title, FieldBinding binding, String fieldName, FormView formPresenter, List<ProviderField> providerFields, boolean hideIfFlagged, boolean required) {
        super(context, title, binding, fieldName, formPresenter, providerFields, hideIfFlagged, required);
    }

    @Override
    public void inflateLayout(LayoutInflater inflater) {
        inflater.inflate(R.layout.field_generic, this);
    }

    @Override
    protected boolean isRequiredVisible() {
        return getRequired();
    }

    @Override
    public void bindActions() {
        actionButton.setOnClickListener(createActionClickListener());
    }

    /**
     * Called on every bindActions, which refreshValueView also runs, so it may build a new
     * listener many times.
     */
    protected abstract OnClickListener createActionClickListener();
}
