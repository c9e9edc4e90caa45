/*
 * Unchecked exception with a fixed no-connection message and no cause.
 */
package com.norvatra.dragon.exceptions;

public class NoInternetConnectionException extends DragonException {

    public NoInternetConnectionException() {
        super("No Internet!");
    }
}
