/*
 * Shortens a stack trace toward limit frames by running the given filters in order and stopping as
 * soon as a result is short enough. Only when every filter still leaves the trace too long is it
 * passed to a StackTraceTrimmer built with the same limit.
 */
package stacktrace;

public class StackTraceFilterChain implements StackTraceFilter {
    private final int limit;
    private final StackTraceFilter[] filters;
    private final StackTraceTrimmer trimmer;

    public StackTraceFilterChain(int limit, StackTraceFilter... filters) {
        this.limit = limit;
        this.filters = filters;
        trimmer = new StackTraceTrimmer(limit);
    }

    @Override
    public StackTraceElement[] filter(StackTraceElement[] stackTrace) {
        // A trace already within the limit comes back as the same array, untouched.
        if (stackTrace.length <= limit) {
            return stackTrace;
        }

        StackTraceElement[] filtered = stackTrace;
        for (StackTraceFilter filter : filters) {
            if (filtered.length <= limit) {
                return filtered;
            }

            // Each filter gets the previous result, so the trace is reduced progressively.
            filtered = filter.filter(filtered);
        }

        if (filtered.length <= limit) {
            return filtered;
        }

        return trimmer.trim(filtered);
    }
}
