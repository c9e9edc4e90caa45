package app.command;

import serial.SerialCommand;

/**
 * Base for device commands; the text is passed to SerialCommand as the command value.
 */
public abstract class Command extends SerialCommand {
    public Command(String value) {
        super(value);
    }
}
