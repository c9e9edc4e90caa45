package sensors;

/**
 * Something queued on a serial reader thread and run there: it writes its bytes to the port.
 */
public interface SerialCommandAction {
    /**
     * Called on that reader thread, which passes itself in for the write.
     */
    void execute(SerialReaderThread reader);
}
