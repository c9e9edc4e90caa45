/*
 * Parameterless VNWNV command; its string has no register number or arguments.
 */
package app.device.command;

public class WriteNvmCommand extends DeviceCommand {
    public WriteNvmCommand() {
        super("VNWNV");
    }
}
