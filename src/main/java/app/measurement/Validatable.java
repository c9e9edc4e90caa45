package app.measurement;

import java.io.Serializable;

/**
 * Implemented by measurement objects that can report their own validity.
 */
public interface Validatable extends Serializable {

    /**
     * Lets each measurement type decide its own validity rule.
     */
    boolean isValid();
}
