/*
 * Checked exception with no message or cause; its type alone signals the condition.
 */
package com.norvatra.dragon.exceptions;

public class LaserUnexpectedBootException extends Exception {

    public LaserUnexpectedBootException(){
        super();
    }
}
