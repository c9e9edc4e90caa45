/*
 * Fixed command that writes register 51 with the arguments 0, 0.1 and 0.01.
 */
package app.device.command;

public class SetTuningCommand extends DeviceCommand {
    public SetTuningCommand() {
        super("VNWRG,51,0,0.1,0.01");
    }
}
