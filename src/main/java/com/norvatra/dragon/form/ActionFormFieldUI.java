/*
 * A single-value list field whose action button asks the presenter, through requestTrueSizeIke,
 * for a capture tied to this field's name.
 */
package com.norvatra.dragon.form;

import android.content.Context;
import android.view.View;

import com.norvatra.dragon.R;

import java.util.List;

import app.presenter.FormView;

public class ActionFormFieldUI extends AbstractListFieldUI {
    public ActionFormFieldUI(Context context, FormView presenter,
                             String fieldName, FieldBinding binding, String title,
                             List availableProviders, boolean hiddenUntilFlagged,
                             boolean required) {
        super(context, presenter, fieldName, binding, title, availableProviders, hiddenUntilFlagged,
            required);
    }

    @Override
    protected int getIconRes() {
        return R.drawable.ic_action;
    }

    @Override
    protected View.OnClickListener createActionClickListener() {
        // The label is resolved once when the listener is made, but the field name is read again
        // on each click.
        final String actionText = getResources().getString(R.string.action_bar_action);
        return view -> getFormPresenter().requestTrueSizeIke(getFieldName(), actionText);
    }

    @Override
    boolean allowsMultiple() {
        // Tells AbstractListFieldUI that this field does not take multiple values.
        return false;
    }
}
