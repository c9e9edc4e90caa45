/*
 * Buffers incoming pieces and dispatches each piece of text up to and including its "\n", so "1\r"
 * followed by "\n" gives a single "1\r\n"; text after the last "\n" waits in pending for the next
 * piece.
 */
package sensors;

import org.greenrobot.eventbus.EventBus;

/**
 * Like SerialReader, but each line keeps its "\r\n": the bootloader's acknowledgement must read
 * exactly "1\r\n".
 */
public class BootloaderListener implements SerialListener {
    private final EventBus eventBus;
    private final SerialPortType portType;
    private final StringBuilder pending = new StringBuilder();

    public BootloaderListener(EventBus eventBus, SerialPortType portType) {
        this.eventBus = eventBus;
        this.portType = portType;
    }

    @Override
    public void onData(String data) {
        pending.append(data);
        int end;
        // A blank line is still dispatched, as "\n" or "\r\n".
        while ((end = pending.indexOf("\n")) >= 0) {
            String line = pending.substring(0, end + 1);
            pending.delete(0, end + 1);
            portType.dispatchEvent(eventBus, line);
        }
    }
}
