package app.sensor;

import com.norvatra.dragon.uart.TigerSerialPort;

import sensor.protocol.CommandSender;

/**
 * Base of a session that talks to the IMU: the graph sets its port and the blocking command sender
 * on that port through SerialMembersInjector.
 */
public abstract class SerialDevice {
    /**
     * Package-private, so only code in app.sensor can set these fields.
     */
    TigerSerialPort serialPort;
    CommandSender portHelper;
}
