/*
 * Maps short tags onto a common prefix and checks Log.isLoggable at each level before formatting
 * the message.
 */
package app.logging2;

import android.os.Build;
import android.util.Log;

/**
 * Builds prefixed log tags and checks whether a log level is enabled for them.
 */
public abstract class TagLogger{


    /**
     * Tags over 23 characters are cut: the 9-character prefix plus a 20-character tag gives 29,
     * trimmed to 23.
     */
    private static String prefixedTag(String prefix, String tag){
        String string = prefix+tag;
        if (string.length() > 23)
            string = string.substring(0, 23);
        return string;
    }

    /**
     * A single Object, even an array, reaches String.format as one argument, whereas debugVarargs
     * spreads its arguments.
     */
    public static void debug(String tag, String message, Object args){
        if(Log.isLoggable(tagFor(tag), Log.DEBUG))
            String.format(message, args);
    }


    public static void debugVarargs(String tag, String message, Object... args){
        if(Log.isLoggable(tagFor(tag), Log.DEBUG))
            String.format(message, args);
    }

    public static void logError(String tag, String message, Throwable error){
        String effectiveTag = tagFor(tag);
    }

    private static String tagFor(String shortTag) {
        // Up to API 25 isLoggable throws for tags longer than 23 characters, so only those
        // releases need the cut.
        if (Build.VERSION.SDK_INT < 26) {
            return prefixedTag("TRuntime.", shortTag);
        }
        return "TRuntime." + shortTag;
    }

    public static void info(String tag, String message, Object args){
        if(Log.isLoggable(tagFor(tag), Log.INFO))
            String.format(message, args);
    }

    public static void warn(String tag, String message, Object args) {
        if(Log.isLoggable(tagFor(tag), Log.WARN))
            String.format(message, args);
    }
}
