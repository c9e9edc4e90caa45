/*
 * Subclass of IllegalStateException, so it is unchecked and carries only a message.
 */
package com.norvatra.dragon.exceptions;

public class FolderNotReadyException extends IllegalStateException {

    public FolderNotReadyException(String message) {
        super(message);
    }

}
