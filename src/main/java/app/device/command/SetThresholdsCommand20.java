/*
 * Writes register 85 with five values of 20 followed by five values of 3.
 */
package app.device.command;

public class SetThresholdsCommand20 extends DeviceCommand {
    public SetThresholdsCommand20() {
        super("VNWRG,85,20,20,20,20,20,3,3,3,3,3");
    }
}
