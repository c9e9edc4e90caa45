/*
 * Fixed command that writes register 44 with the arguments 0, 1 and 5.
 */
package app.device.command;

public class SetOutputCommand44 extends DeviceCommand {
    public SetOutputCommand44() {
        super("VNWRG,44,0,1,5");
    }
}
