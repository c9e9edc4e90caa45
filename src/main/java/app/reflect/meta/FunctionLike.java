/*
 * Subtype of FunctionCallable that declares no members of its own.
 */
package app.reflect.meta;

public interface FunctionLike extends FunctionCallable {
}
