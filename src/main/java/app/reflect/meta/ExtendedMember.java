/*
 * Combines the property reference and function-like contracts without adding members of its own.
 */
package app.reflect.meta;

public interface ExtendedMember extends PropertyReference, FunctionLike {
}
