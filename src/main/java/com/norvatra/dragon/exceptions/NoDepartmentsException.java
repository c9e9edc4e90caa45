/*
 * Unchecked DragonException subtype carrying only a message supplied by the caller.
 */
package com.norvatra.dragon.exceptions;

public class NoDepartmentsException extends DragonException {

    public NoDepartmentsException(String message) {
        super(message);
    }
}
