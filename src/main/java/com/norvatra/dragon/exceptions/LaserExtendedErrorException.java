/*
 * Checked exception that carries only the message supplied by the caller.
 */
package com.norvatra.dragon.exceptions;

public class LaserExtendedErrorException extends Exception {

    public LaserExtendedErrorException(String message) {
        super(message);
    }
}
