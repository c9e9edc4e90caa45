/*
 * Builds analytics event names from class simple names by stripping listed suffixes.
 */
package com.norvatra.dragon.events;

public class AnalyticClassNameBuilder {

    private final static String[] BAD_WORDS = {"Response", "Request", "Success", "Event", "Failed", "Failure", "Fail"};

    public static String getEventName(Class clazz) {
        return replaceWords(clazz.getSimpleName());
    }

    /**
     * Recursion strips one suffix at a time, so LoginRequestFailure becomes Login; a name made
     * only of suffixes becomes empty.
     */
    public static String replaceWords(String name) {
        for (String word : BAD_WORDS) {
            if (name.endsWith(word))
                return replaceWords(name.substring(0, name.length() - word.length()));
        }
        return name;
    }

}
