/*
 * Writes register 85 with five values of 200 followed by five values of 3.
 */
package app.device.command;

public class SetThresholdsCommand200 extends DeviceCommand {
    public SetThresholdsCommand200() {
        super("VNWRG,85,200,200,200,200,200,3,3,3,3,3");
    }
}
