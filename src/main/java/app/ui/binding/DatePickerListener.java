package app.ui.binding;

import java.util.Calendar;

/**
 * Interface for listening to selection events
 */
public interface DatePickerListener {

    /**
     * This receives the calendar that the picker selected.
     */
    void setDate(Calendar calendar);

    void clear();

    String getSelectedDate();

}
