/*
 * Fixed command that reads register 26 and takes no parameters.
 */
package app.device.command;

public class ReadRegister26Command extends DeviceCommand {
    public ReadRegister26Command() {
        super("VNRRG,26");
    }
}
