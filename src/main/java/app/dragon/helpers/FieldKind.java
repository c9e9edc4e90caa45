/*
 * Field kinds, each tied to a distinct integer code, with a reverse lookup built once when the
 * enum class loads.
 */
package app.dragon.helpers;

import java.util.HashMap;
import java.util.Map;

public enum FieldKind {
    NESTED_LIST(42),
    TRUE_SIZE(314),
    TRUE_SIZE_FOR_LOCATION(6626),
    HEIGHT(846),
    LOCATION(926),
    GENERIC_PHOTO(666),
    ANCHOR_VECTOR(420),
    ANCHOR_LOCATION(1337),
    POINT_TO_POINT_FOR_VECTOR(9381),
    LINE(8008),
    LINE_REVIEW(8009),
    SAG(1242),
    BEARING(9421),
    BACK_BEARING(9422),
    SELECT_LIST(743),
    ASSET_TYPE(6969),
    IMAGE_GALLERY(1729),
    QR_CODE(619),
    MID_SPAN_GUIDED(1082);

    public final int code;

    /**
     * Raw map from boxed Integer code to kind. Because all codes differ, each code maps to exactly
     * one kind.
     */
    private static final Map codeMap = new HashMap();

    static {
        for (FieldKind k : values()) codeMap.put(k.code, k);
    }

    FieldKind(int code) {
        this.code = code;
    }

    public static FieldKind fromCode(int code) {
        // Returns null for any code not listed, which isKnownCode relies on.
        return (FieldKind) codeMap.get(code);
    }

    public static boolean isKnownCode(int code) {
        return fromCode(code) != null;
    }
}
