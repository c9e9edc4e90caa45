/*
 * Function-like source that returns a value from a no-argument get.
 */
package app.reflect.meta;

import functions.BitmapProvider;

public interface ValueGetter extends FunctionLike, BitmapProvider {
    Object get();
}
