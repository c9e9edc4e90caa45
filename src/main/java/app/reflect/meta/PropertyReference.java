/*
 * Property reference that reads a value from a receiver and exposes its getter as a named
 * callable.
 */
package app.reflect.meta;

import functions.Parameterized;

public interface PropertyReference extends FunctionLike, Parameterized {
    Object get(Object receiver);
    PropertyGetter getGetter();

    interface PropertyGetter extends FunctionMember, Parameterized {
    }
}
