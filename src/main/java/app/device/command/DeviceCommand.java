/*
 * Abstract base that hands each device command's string to SerialCommand.
 */
package app.device.command;

import sensors.SerialCommand;

public abstract class DeviceCommand extends SerialCommand {
    public DeviceCommand(String str) {
        super(str);
    }
}
