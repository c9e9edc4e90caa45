/*
 * Checked exception carrying only the message supplied by the caller.
 */
package com.norvatra.dragon.exceptions;

public class ImuSendCommandException extends Exception {
    public ImuSendCommandException(String message) {
        super(message);
    }
}
