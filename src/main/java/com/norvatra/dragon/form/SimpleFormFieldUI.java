/*
 * A simple form field that differs from AndroidSimpleFieldUI only in its list-view icon; every
 * constructor argument passes through unchanged, so all other behavior lives in the base class,
 * just as in BasicFormFieldUI.
 */
package com.norvatra.dragon.form;

import android.content.Context;

import com.norvatra.dragon.R;

import java.util.List;

import app.presenter.FormView;

public class SimpleFormFieldUI extends AndroidSimpleFieldUI {
    public SimpleFormFieldUI(Context context, FormView presenter,
                             String fieldName, FieldBinding binding, String title,
                             List availableProviders, boolean hiddenUntilFlagged,
                             boolean required) {
        super(context, presenter, fieldName, binding, title, availableProviders, hiddenUntilFlagged,
            required);
    }

    @Override
    protected int getIconRes() {
        return R.drawable.ic_list_view;
    }
}
