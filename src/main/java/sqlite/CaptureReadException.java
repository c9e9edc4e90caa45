/*
 * Unchecked exception carrying only a message, so callers need not declare it.
 */
package sqlite;

public class CaptureReadException extends RuntimeException {
    public CaptureReadException(String message) {
        super(message);
    }
}
