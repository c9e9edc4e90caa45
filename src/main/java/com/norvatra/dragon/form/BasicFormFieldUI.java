/*
 * A simple form field that differs from AndroidSimpleFieldUI only in its edit icon; the
 * constructor passes every argument straight through, so all other behavior comes from that base
 * class.
 */
package com.norvatra.dragon.form;

import android.content.Context;

import com.norvatra.dragon.R;

import java.util.List;

import app.presenter.FormView;

public class BasicFormFieldUI extends AndroidSimpleFieldUI {
    public BasicFormFieldUI(Context context, FormView presenter, String fieldName,
                            FieldBinding binding, String title,
                            List availableProviders, boolean hiddenUntilFlagged,
                            boolean required) {
        super(context, presenter, fieldName, binding, title, availableProviders,
            hiddenUntilFlagged, required);
    }

    @Override
    protected int getIconRes() {
        return R.drawable.ic_edit;
    }
}
