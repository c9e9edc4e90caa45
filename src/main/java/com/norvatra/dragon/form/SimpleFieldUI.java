/*
 * Plain field UI that keeps all AndroidSimpleFieldUI behaviour and supplies only its own icon
 * resource; the presenter goes second in this super call.
 */
package com.norvatra.dragon.form;

import android.content.Context;

import java.util.List;

import app.presenter.FormView;

public class SimpleFieldUI extends AndroidSimpleFieldUI {
    public SimpleFieldUI(Context context, FormView presenter, String valueText, FieldBinding binding, String fieldName, List im100ColorList, boolean isReadOnly, boolean isMandatory) {
        super(context, presenter, valueText, binding, fieldName, im100ColorList, isReadOnly, isMandatory);
    }

    @Override
    protected int getIconRes() {
        return 2131230976;
    }
}
