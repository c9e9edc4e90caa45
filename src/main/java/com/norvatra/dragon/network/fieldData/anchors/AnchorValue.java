/*
 * Common type for anchor values; each one reports which tool collected it. The nested enum maps
 * tool constants to their string forms, through SerializedName for Gson and through fromValue for
 * lookups.
 */
package com.norvatra.dragon.network.fieldData.anchors;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public interface AnchorValue {

    enum AnchorCollectionTool {

        @SerializedName("VECTOR")
        VECTOR("VECTOR"),
        @SerializedName("LOCATION")
        LOCATION("LOCATION");
        private final String value;
        /**
         * Filled once by the static block from values(), keyed by each constant's string.
         */
        private final static Map<String, AnchorCollectionTool> CONSTANTS = new HashMap<String, AnchorCollectionTool>();

        static {
            for (AnchorCollectionTool c : values()) {
                CONSTANTS.put(c.value, c);
            }
        }

        private AnchorCollectionTool(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return this.value;
        }

        public String value() {
            return this.value;
        }

        /**
         * Exact, case-sensitive lookup: "VECTOR" gives VECTOR, while "vector" or null throws
         * IllegalArgumentException.
         */
        public static AnchorCollectionTool fromValue(String value) {
            AnchorCollectionTool constant = CONSTANTS.get(value);
            if (constant == null) {
                throw new IllegalArgumentException(value);
            } else {
                return constant;
            }
        }

    }

    public AnchorCollectionTool getCollectionTool();
}
