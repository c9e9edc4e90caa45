/*
 * Serial port that passes the event bus and port type straight to its parent.
 */
package sensors;

import org.greenrobot.eventbus.EventBus;

import com.norvatra.dragon.uart.TigerSerialPort;

public class BootloaderPort extends TigerSerialPort {
    public BootloaderPort(EventBus eventBus, SerialPortType portType) {
        super(eventBus, portType);
    }
}
