/*
 * Checked exception whose message is the caller's text, then a CRLF, then this class's simple
 * name.
 */
package com.norvatra.dragon.exceptions;

public class ImuConfigurationException extends Exception {

    public ImuConfigurationException(String message) {
        super(message + "\r\n" + ImuConfigurationException.class.getSimpleName());
    }
}
