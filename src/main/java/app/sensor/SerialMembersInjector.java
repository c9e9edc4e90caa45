/*
 * Dagger member-injection setters that assign a command sender and a serial port to the matching
 * fields of a SerialDevice.
 */
package app.sensor;

import sensor.protocol.CommandSender;

import com.norvatra.dragon.uart.TigerSerialPort;

import dagger.MembersInjector;

public abstract class SerialMembersInjector implements MembersInjector<SerialDevice> {
    public static void setPortHelper(SerialDevice instance, CommandSender value) {
        instance.portHelper = value;
    }

    public static void setSerialPort(SerialDevice instance, TigerSerialPort value) {
        instance.serialPort = value;
    }
}
