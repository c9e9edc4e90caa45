/*
 * Declares an abstract IOException subtype that adds no fields or methods.
 */
package app.task;

import java.io.IOException;

public abstract class BaseIoException extends IOException { }
