package app.logging3;

/**
 * A way to send logs objects into logs.
 */
public interface Loggable {
    /**
     * Returns an array of objects that creates a loggable message.
     * Message should be in the format [key, value, key, value], where keys must be strings.
     * @return array of [key, value,...]
     */
    Object[] toLogObject();
}
