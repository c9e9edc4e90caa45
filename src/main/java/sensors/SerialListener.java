package sensors;

/**
 * Receives the text read from a serial port, in the pieces it arrives in.
 */
public interface SerialListener {
    /**
     * A piece may hold part of a line or several lines.
     */
    void onData(String data);
}
