/*
 * List field that accepts several entries and hands taps on its action control to a
 * TextClickHandler built from the form presenter and this field's name; the rest of its behaviour
 * comes from AbstractListFieldUI.
 */
package com.norvatra.dragon.form;

import android.content.Context;
import android.view.View;

import java.util.List;

import app.presenter.FormView;

import app.ui.binding.TextClickHandler;

public class ActionFieldUI extends AbstractListFieldUI {

    public ActionFieldUI(Context context,
                          FormView fp,
                          String field,
                          FieldBinding binding,
                          String title,
                          List providers,
                          boolean required,
                          boolean hideIfFlagged) {

        super(context, fp, field, binding, title, providers, required, hideIfFlagged);
    }

    @Override
    protected View.OnClickListener createActionClickListener() {
        // A new handler is built on each call and carries only the presenter and the field name,
        // not the current value.
        return new TextClickHandler(getFormPresenter(), getFieldName());
    }

    @Override
    boolean allowsMultiple() {
        // Fixed at true for every instance, whatever flags were passed to the constructor.
        return true;
    }

    @Override
    protected int getIconRes() {
        return 2131230978;
    }

}
