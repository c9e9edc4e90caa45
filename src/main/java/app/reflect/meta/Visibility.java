package app.reflect.meta;

import enums.EnumEntries;
import enums.EnumEntriesFactory;

public enum Visibility {
    PUBLIC,
    PROTECTED,
    INTERNAL,
    PRIVATE;

    /**
     * Built once at class initialization from values(), in declaration order PUBLIC to PRIVATE.
     */
    private static final EnumEntries visibilityIndex = EnumEntriesFactory.a(values());
}
