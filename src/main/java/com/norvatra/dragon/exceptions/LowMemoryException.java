/*
 * Checked exception carrying only the message supplied by the caller.
 */
package com.norvatra.dragon.exceptions;

public class LowMemoryException extends Exception {

    public LowMemoryException(String message){
        super(message);
    }
}
