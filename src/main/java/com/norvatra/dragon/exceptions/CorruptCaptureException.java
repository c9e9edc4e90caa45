/*
 * Unchecked DragonException subtype that carries only a message supplied by the caller.
 */
package com.norvatra.dragon.exceptions;

public class CorruptCaptureException extends DragonException {

    public CorruptCaptureException(String message) {
        super(message);
    }
}
