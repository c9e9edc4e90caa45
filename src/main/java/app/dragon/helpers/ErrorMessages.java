/*
 * Swaps known low-level exception messages for shorter user-facing text.
 */
package app.dragon.helpers;

import java.util.HashMap;
import java.util.Map;

public abstract class ErrorMessages {
    private static final Map<String, String> messages;

    static {
        messages = new HashMap<String, String>();
        messages.put("write failed: ENOSPC (No space left on device)",
                "No space left on device");
    }

    public static String translate(Exception error) {
        // A null error reads as "Unknown". A message with no exact match in the map is returned
        // unchanged, and a null message returns null.
        String message = error != null ? error.getMessage() : "Unknown";
        String translation = messages.get(message);
        return translation == null ? message : translation;
    }
}
