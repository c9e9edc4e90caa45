package com.norvatra.dragon.events.sensors;

import sensors.SerialCommand;

/**
 * Base type for a raw text line read from a serial sensor; subclasses only mark which device it
 * came from.
 */
public abstract class TigerSensorReadEvent {
    private final String buffer;

    public TigerSensorReadEvent(String buffer) {
        this.buffer = buffer;
    }

    public String getBuffer() {
        return buffer;
    }

    /**
     * @param serialCommand checks if the buffer is the response to the serial command.
     * @return true if the buffer starts with the command's prefix
     */
    public final boolean isResponseTo(SerialCommand serialCommand){
        // Null-checks only the prefix; a null buffer throws here. For example, prefix "ABC"
        // matches a buffer starting "$ABC". An empty prefix matches any buffer that starts with
        // "$".
        return (serialCommand.responsePrefix != null) && getBuffer().startsWith("$"+serialCommand.responsePrefix);
    }
}
