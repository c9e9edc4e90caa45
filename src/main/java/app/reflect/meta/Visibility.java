/*
 * Four visibility levels, plus a static list of entries built once when the class loads.
 */
package app.reflect.meta;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum Visibility {
    PUBLIC,
    PROTECTED,
    INTERNAL,
    PRIVATE;

    /**
     * Kotlin's enumEntries returns an immutable list in declaration order, from PUBLIC at index 0
     * to PRIVATE at index 3.
     */
    private static final EnumEntries visibilityIndex = EnumEntriesKt.enumEntries(values());
}
