/*
 * Writes register 07 with the given int as decimal text, so an argument of 5 yields VNWRG,07,5.
 */
package app.device.command;

public class SetBaudRateCommand extends DeviceCommand {
    public SetBaudRateCommand(int value) {
        super("VNWRG,07," + value);
    }
}
