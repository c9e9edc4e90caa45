package sensors;

import java.io.IOException;

import app.dragon.helpers.AppLogger;
import sensor.protocol.NmeaSentence;

/**
 * A framed device command: the body is sent as "$body*HH\r\n". A reply answers it when it starts
 * with "$" and the responsePrefix, the command word and its first argument (e.g. "VNRRG,21").
 */
public abstract class SerialCommand implements SerialCommandAction {
    private static final String TAG = "SerialCommand";
    private static final int TIMEOUT_MS = 500;

    private final String body;
    public final String responsePrefix;

    public SerialCommand(String body) {
        this.body = body;
        String[] parts = body.split(",", 3);
        // For example, "VNRRG,21,5" gives "VNRRG,21". A body with no comma is its own prefix.
        this.responsePrefix = parts.length > 1 ? parts[0] + "," + parts[1] : parts[0];
    }

    /**
     * How long to wait for the reply before the command is sent again, in ms.
     */
    public int getTimeout() {
        return TIMEOUT_MS;
    }

    @Override
    public void execute(SerialReaderThread reader) {
        try {
            // NmeaSentence adds the framing and checksum. A write failure is only logged, so the
            // reply timeout leads to the resend.
            reader.write(NmeaSentence.fromBody(body).toSentence().getBytes("US-ASCII"));
        } catch (IOException e) {
            AppLogger.error(TAG, "Serial port write failed", e, "command", body);
        }
    }

    @Override
    public String toString() {
        return body;
    }
}
