/*
 * Unchecked exception whose message is its own simple class name.
 */
package com.norvatra.dragon.exceptions;

public class DuplicatedJobNameException extends DragonException {

    public DuplicatedJobNameException() {
        super(DuplicatedJobNameException.class.getSimpleName());
    }
}
