/*
 * Fixed command that reads register 21 and takes no parameters.
 */
package app.device.command;

public class ReadRegister21Command extends DeviceCommand {
    public ReadRegister21Command() {
        super("VNRRG,21");
    }
}
