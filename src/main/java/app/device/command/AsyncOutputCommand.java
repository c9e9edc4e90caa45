/*
 * Builds a VNASY command in which true sends 0 and false sends 1.
 */
package app.device.command;

public class AsyncOutputCommand extends DeviceCommand {
    public AsyncOutputCommand(boolean flag) {
        super("VNASY," + (flag ? "0" : "1"));
    }
}
