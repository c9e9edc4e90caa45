/*
 * Fixed command that reads register 23 and takes no parameters.
 */
package app.device.command;

public class ReadRegister23Command extends DeviceCommand {
    public ReadRegister23Command() {
        super("VNRRG,23");
    }
}
