/*
 * Unchecked base exception for the app, built from a message and optionally a cause.
 */
package com.norvatra.dragon.exceptions;

public class DragonException extends RuntimeException {

    public DragonException(String message) {
        super(message);
    }

    public DragonException(String message, Exception e) {
        super(message, e);
    }
}
