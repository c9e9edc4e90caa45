/*
 * Dagger member-injection setter that assigns the bootloader port to a BootloaderSession's
 * transport field.
 */
package app.sensor;

import sensors.BootloaderPort;

import dagger.MembersInjector;

public abstract class BootloaderMembersInjector implements MembersInjector<BootloaderSession> {
    public static void setTransport(BootloaderSession instance, BootloaderPort value) {
        instance.transport = value;
    }
}
