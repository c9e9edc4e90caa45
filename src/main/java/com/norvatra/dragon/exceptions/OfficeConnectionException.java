/*
 * Unchecked exception with a fixed server-unreachable message and no cause.
 */
package com.norvatra.dragon.exceptions;

public class OfficeConnectionException extends DragonException {

    public OfficeConnectionException() {
        super("The server is unreachable. Please try again later.");
    }
}
