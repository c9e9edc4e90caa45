package app.result;

import app.ui.binding.DatePickerListener;

import java.util.Calendar;

/**
 * A date to pick: the row that asked and the date the picker opens on. The screen shows the picker and
 * hands the chosen date back to the row.
 */
public class SaveResult {

    private final DatePickerListener listener;
    private final Calendar calendar;

    /**
     * Private, so of() is the only way to build one.
     */
    private SaveResult(DatePickerListener listener, Calendar calendar) {
        this.listener = listener;
        this.calendar = calendar;
    }

    public static SaveResult of(DatePickerListener listener, Calendar calendar) {
        return new SaveResult(listener, calendar);
    }

    public DatePickerListener getListener() {
        return listener;
    }

    /**
     * Returned as stored, not copied, so changing it changes the date the picker opens on.
     */
    public Calendar getCalendar() {
        return calendar;
    }
}
