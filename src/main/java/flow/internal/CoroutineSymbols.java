/*
 * Three shared Symbol markers, labelled NULL, UNINITIALIZED and DONE, that code can store in place
 * of real values to mark these states.
 */
package flow.internal;

import kotlinx.coroutines.internal.Symbol;

public abstract class CoroutineSymbols
{
    public static final Symbol nullPtr = new Symbol("NULL");

    public static final Symbol uninitializedPtr = new Symbol("UNINITIALIZED");

    public static final Symbol donePtr = new Symbol("DONE");
}
