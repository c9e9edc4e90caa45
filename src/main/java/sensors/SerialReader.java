package sensors;

import org.greenrobot.eventbus.EventBus;

/**
 * Joins the pieces read from a port into lines and hands each whole line, without its line end,
 * to the port type, which posts it as that port's read event.
 */
public class SerialReader implements SerialListener {
    private final EventBus eventBus;
    private final SerialPortType portType;
    private final StringBuilder pending = new StringBuilder();

    public SerialReader(EventBus eventBus, SerialPortType portType) {
        this.eventBus = eventBus;
        this.portType = portType;
    }

    @Override
    public void onData(String data) {
        pending.append(data);
        int end;
        while ((end = pending.indexOf("\n")) >= 0) {
            // Every "\r" is dropped, not just a trailing one. Only "\n" ends a line, so "\r\n" and
            // "\n" both work but a lone "\r" does not.
            String line = pending.substring(0, end).replace("\r", "");
            pending.delete(0, end + 1);
            // Blank lines, such as from "\r\n\r\n", are skipped.
            if (!line.isEmpty()) {
                portType.dispatchEvent(eventBus, line);
            }
        }
    }
}
