/*
 * A single-value list field whose action button hands the presenter and field name to a
 * ValueActionHandler, which handles the click.
 */
package com.norvatra.dragon.form;

import android.content.Context;
import android.view.View;

import app.ui.binding.ValueActionHandler;

import com.norvatra.dragon.R;

import java.util.List;

import app.presenter.FormView;

public class ShowFormFieldUI extends AbstractListFieldUI {
    public ShowFormFieldUI(Context context, FormView presenter,
                           String fieldName, FieldBinding binding, String title,
                           List availableProviders, boolean hiddenUntilFlagged,
                           boolean required) {
        super(context, presenter, fieldName, binding, title, availableProviders, hiddenUntilFlagged,
            required);
    }

    @Override
    protected int getIconRes() {
        return R.drawable.ic_show;
    }

    @Override
    protected View.OnClickListener createActionClickListener() {
        // A new handler is made on each call, holding the field name as it stands at that moment.
        return new ValueActionHandler(getFormPresenter(), getFieldName());
    }

    @Override
    boolean allowsMultiple() {
        // Reports that this list field takes one value, as ActionFormFieldUI does.
        return false;
    }
}
