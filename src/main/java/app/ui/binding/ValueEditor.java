package app.ui.binding;

/**
 * Holder of a value that can be edited
 */

public interface ValueEditor {

    /**
     * Set value to the holder
     */
    void setValue(Object value);

    /**
     * Resets the entry
     */
    void reset();

    /**
     * This returns the value currently held, which may be unsaved.
     */
    Object getCurrentValue();

}
