/*
 * Minimal sequence abstraction: anything able to hand out a raw Iterator.
 */
package app.sequence;

import java.util.Iterator;

public interface Sequence {
    Iterator iterator();
}
