/*
 * Level-named entry points that all forward to RemoteLogger with fixed numeric levels: 10 verbose,
 * 20 debug, 30 info, 40 warn, 50 error. RemoteLogger only sends levels of 30 and above, so verbose
 * and debug calls produce nothing there.
 */
package app.dragon.helpers;

import app.logging3.DefaultLogTag;

public abstract class AppLogger {
    private static final DefaultLogTag logger = new DefaultLogTag();;

    public static void verbose(String tag, String message, Object... keyValue) {
        log(10, tag, message, keyValue);
    }

    public static void error(String tag,  String message, Object... keyValue) {
        log(50, tag, message, keyValue);
    }

    public static void info(String tag,  String message, Object... keyValue) {
        log(30, tag, message, keyValue);
    }

    public static void debug(String tag, String message, Object... keyValue) {
        log(20, tag, message, keyValue);
    }

    public static void warn(String tag, String message, Object... keyValue) {
        log(40, tag, message, keyValue);
    }


    public static void log(int level, String tag, String message, Object... keyValue) {
        RemoteLogger.log(level, tag, message, keyValue);
    }
}
