package app.ui.binding;

/**
 * Callback to use with double values.
 */
public interface DoubleCallback {

    /**
     * Value is set
     * @param value the value
     */
    void accept(double value);

}
