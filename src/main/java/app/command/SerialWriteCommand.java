/*
 * Writes a fixed string to a serial reader thread as bytes; a failed write is caught and logged at
 * debug level with the text, and toString returns the same string.
 */
package app.command;

import app.dragon.helpers.AppLogger;
import sensors.SerialReaderThread;
import sensors.SerialCommandAction;

public class SerialWriteCommand implements SerialCommandAction {
    private static final String TAG = "h";

    private final String data;

    public SerialWriteCommand(String data) {
        this.data = data;
    }

    @Override
    public void execute(SerialReaderThread reader) {
        try {
            // getBytes() encodes the text with the platform default charset.
            reader.write(data.getBytes());
        } catch (Exception e) {
            AppLogger.debug(TAG, "Serial port write failed writing: ", "text", this.data);
        }
    }

    @Override
    public String toString() {
        return this.data;
    }
}
