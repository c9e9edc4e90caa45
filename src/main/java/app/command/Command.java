/*
 * Base for serial commands, forwarding the command text to SerialCommand.
 */
package app.command;

import sensors.SerialCommand;

public abstract class Command extends SerialCommand {
    public Command(String value) {
        super(value);
    }
}
