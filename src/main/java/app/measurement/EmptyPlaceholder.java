/*
 * Declares a class with no state and only a no-argument constructor.
 */
package app.measurement;

public class EmptyPlaceholder {

    public EmptyPlaceholder() {
    }
}
