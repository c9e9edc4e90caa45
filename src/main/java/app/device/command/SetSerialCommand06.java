/*
 * Fixed command that writes register 06 with the value 14.
 */
package app.device.command;

public class SetSerialCommand06 extends DeviceCommand {
    public SetSerialCommand06() {
        super("VNWRG,06,14");
    }
}
