/*
 * Describes one source that may supply a field's value, held as a Type read from JSON. The nested
 * enum pairs each constant with its wire string. It keeps a static map from that string back to
 * the constant, filled once when the enum class initializes, so fromValue and toString convert in
 * both directions.
 */
package com.norvatra.dragon.network.fields;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class ProviderField {

    @SerializedName("type") @Expose
    private Type type;

    public ProviderField(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    public enum Type {

        @SerializedName("manual")           MANUAL("manual"),
        @SerializedName("bearing")          BEARING("bearing"),
        @SerializedName("backbearing")      BACKBEARING("backbearing"),
        @SerializedName("gps")              GPS("gps"),
        @SerializedName("device")           DEVICE("device"),
        @SerializedName("sag")              SAG("sag"),
        @SerializedName("truesize")         TRUESIZE("truesize"),
        @SerializedName("photomeasure")     PHOTOMEASURE("photomeasure"),
        @SerializedName("spanheight")       SPANHEIGHT("spanheight"),
        @SerializedName("pointtopoint")     POINTTOPOINT("pointtopoint"),
        @SerializedName("edited")           EDITED("edited"),
        @SerializedName("office")           OFFICE("office"),
        @SerializedName("field_manual")     FIELD_MANUAL("field_manual"),
        @SerializedName("field_continuous") FIELD_CONTINUOUS("field_continuous"),
        @SerializedName("unknown")          UNKNOWN("unknown");

        private final String value;
        /**
         * Filled by the static block below once every constant has been created, and not changed
         * afterwards.
         */
        private static final Map<String, Type> CONSTANTS = new HashMap<String, Type>();

        static {
            for (Type e: Type.values()) {
                CONSTANTS.put(e.value, e);
            }
        }

        Type(String value) {
            this.value = value;
        }

        /**
         * The lookup is exact and case-sensitive: "gps" gives GPS, but "GPS" or null throws
         * IllegalArgumentException. The input "unknown" returns UNKNOWN rather than throwing.
         */
        public static Type fromValue(String value) {
            Type constant = CONSTANTS.get(value);
            if (constant == null) {
                throw new IllegalArgumentException(value);
            } else {
                return constant;
            }
        }

        /**
         * Returns the wire string, not the constant name; for example, FIELD_MANUAL prints as
         * "field_manual".
         */
        @Override
        public String toString() {
            return this.value;
        }

        public String value() {
            return this.value;
        }

    }
}
