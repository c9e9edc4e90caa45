/*
 * Fixed command that writes register 30 with a constant argument list.
 */
package app.device.command;

public class ResetFilterCommand extends DeviceCommand {
    public ResetFilterCommand() {
        super("VNWRG,30,0,1,0,0,1,0,1");
    }
}
