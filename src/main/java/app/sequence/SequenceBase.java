/*
 * Abstract subtype of BaseSequence that declares no members of its own.
 */
package app.sequence;

public abstract class SequenceBase extends BaseSequence {
}
