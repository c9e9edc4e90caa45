/*
 * Fixed command that writes register 35 with four arguments of 1.
 */
package app.device.command;

public class SetMagnitudeCommand extends DeviceCommand {
    public SetMagnitudeCommand() {
        super("VNWRG,35,1,1,1,1");
    }
}
