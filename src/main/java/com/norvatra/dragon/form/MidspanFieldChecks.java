/*
 * Tells whether a JSON field definition has subtype "midspan"; a missing or JSON-null subtype
 * gives false, and the match is exact and case-sensitive.
 */
package com.norvatra.dragon.form;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public abstract class MidspanFieldChecks {
    public static boolean isMidspan(JsonObject json) {
        JsonElement subTypeElement = json.get("subtype");
        if (subTypeElement == null) {
            return false;
        } else if (subTypeElement.isJsonNull()) {
            return false;
        } else {
            String subTypeText = subTypeElement.getAsString();
            return "midspan".equals(subTypeText);
        }
    }
}
