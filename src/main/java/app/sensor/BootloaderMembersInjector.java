package app.sensor;

import app.hardware.BootloaderPort;

import d6.a_2;

/**
 * Static setter for the transport the bootloader session uses.
 */
public abstract class BootloaderMembersInjector implements a_2 {
    public static void setTransport(BootloaderSession instance, BootloaderPort value) {
        instance.transport = value;
    }
}
