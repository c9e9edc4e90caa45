/*
 * Date field UI: both the value and the action listener are a PairClickHandler with this object as
 * the date-picker listener. The picker starts from the stored date or today, and a picked date is
 * written to the binding, redrawn, then reported to the presenter.
 */
package com.norvatra.dragon.form;

import app.dragon.helpers.DateUtils;
import app.dragon.helpers.UnitFormatter;
import app.ui.binding.DatePickerListener;
import app.ui.binding.PairClickHandler;

import android.content.Context;
import android.view.View;

import com.norvatra.dragon.network.fieldData.DateFieldData;

import app.annotation.Annotation;

import java.util.Calendar;
import java.util.List;

import app.presenter.FormView;

public class DateFieldUI extends AndroidAbstractFieldGenericUI implements DatePickerListener {
    public DateFieldUI(Context context, FormView presenter, String valueText, FieldBinding binding, String fieldName, List im100ColorList, boolean isReadOnly, boolean isMandatory) {
        super(context, valueText, binding, fieldName, presenter, im100ColorList, isReadOnly, isMandatory);
    }

    @Override
    public void clear() {
        // Clearing asks the presenter for this field by name; the binding is not touched here.
        this.getFormPresenter().requestDateField(this.getFieldName());
    }

    @Override
    public void setDate(Calendar calendar) {
        this.getBinding().setValue(DateUtils.formatCalendarDate(calendar));
        // The binding is updated and redrawn before the presenter hears of it, so the data it
        // receives holds the new date.
        this.refreshValueView();
        Annotation annotation = new Annotation(Annotation.Type.DATE, this.getFieldName());
        this.getFormPresenter().onDateFieldChanged(annotation, (DateFieldData)this.getBinding().getFieldData());
    }

    @Override
    public String getDisplayText(FieldBinding binding) {
        // Null for an empty field; otherwise the stored date is shown in the user's preferred
        // format.
        return !((DateFieldData)binding.getFieldData()).hasValue() ? null : UnitFormatter.formatDateWithPreference(this.getContext(), ((DateFieldData)binding.getFieldData()).getValue());
    }

    @Override
    public String getSelectedDate() {
        // Falls back to today so the picker always has a starting date.
        return ((DateFieldData)this.getBinding().getFieldData()).hasValue() ? ((DateFieldData)this.getBinding().getFieldData()).getValue() : DateUtils.today();
    }

    @Override
    protected View.OnClickListener createValueClickListener() {
        return new PairClickHandler(this.getFormPresenter(), this, this.getFieldName());
    }

    @Override
    protected View.OnClickListener createActionClickListener() {
        return new PairClickHandler(this.getFormPresenter(), this, this.getFieldName());
    }

    @Override
    protected int getIconRes() {
        return 2131230980;
    }
}
