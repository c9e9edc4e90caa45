/*
 * Builds a VNKMD command that sends 1 when enabled and 0 otherwise.
 */
package app.device.command;

public class BooleanFlagCommand extends DeviceCommand {
    public BooleanFlagCommand(boolean enabled) {
        super("VNKMD," + (enabled ? "1" : "0"));
    }
}
